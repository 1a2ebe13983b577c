void fkmd_texcoord()
{
#if TEX_NUM > 0
	v_Texcoord0 = a_Texcoord0;
#endif
#if TEX_NUM > 1
	v_Texcoord1 = a_Texcoord1;
#endif
}

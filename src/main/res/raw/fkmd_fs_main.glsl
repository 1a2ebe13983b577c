void main()
{
	fkmd_output(fkmd_texel() * v_Color);
}

vec4 fkmd_texel()
{
	vec4 c = vec4(1.0);
#if TEX_NUM > 0
	c = texture2D(u_Sampler[0], v_Texcoord0, u_MipBias);
#endif
#if TEX_NUM > 1
	c *= texture2D(u_Sampler[1], v_Texcoord1, u_MipBias);
#endif
	return c;
}
void fkmd_output(vec4 c)
{
	if (c.a < u_AlphaRef)
		discard;
	gl_FragColor = c;
}

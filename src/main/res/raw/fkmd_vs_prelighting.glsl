void main()
{
	vec3 p;
	vec3 n;
	fkmd_transform(p, n);
	fkmd_texcoord();
	v_Color = a_VertexColor;
	gl_Position = u_LocalToProjection * vec4(p, 1.0);
}

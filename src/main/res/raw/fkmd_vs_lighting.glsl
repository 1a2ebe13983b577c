varying vec3 v_Normal;
varying vec3 v_EyeDirection;
vec3 fkmd_diffuse(vec3 n)
{
	vec3 c = u_LightInfo[MAX_DIRECTIONAL_LIGHTS * 3];
	for (int i = 0; i < MAX_DIRECTIONAL_LIGHTS; i++) {
		float k = max(dot(n, -u_LightInfo[i]), 0.0);
		c += u_LightInfo[MAX_DIRECTIONAL_LIGHTS + i] + u_LightInfo[MAX_DIRECTIONAL_LIGHTS * 2 + i] * (1.0 - k);
	}
	return c;
}
void main()
{
	vec3 p;
	vec3 n;
	fkmd_transform(p, n);
	n = normalize(n);
	fkmd_texcoord();
	v_Color = a_VertexColor * vec4(fkmd_diffuse(n), 1.0);
	v_Normal = n;
	v_EyeDirection = u_EyePosition - p;
	gl_Position = u_LocalToProjection * vec4(p, 1.0);
}

varying vec3 v_Normal;
varying vec3 v_EyeDirection;
uniform vec3 u_LightInfo[MAX_DIRECTIONAL_LIGHTS * 3 + 1];
uniform float u_SpecularPower;
void main()
{
	vec3 n = normalize(v_Normal);
	vec3 e = normalize(v_EyeDirection);
	vec3 s = vec3(0.0);
	for (int i = 0; i < MAX_DIRECTIONAL_LIGHTS; i++) {
		vec3 l = u_LightInfo[i];
		float k = pow(max(dot(reflect(l, n), e), 0.0), u_SpecularPower);
		s += u_LightInfo[MAX_DIRECTIONAL_LIGHTS + i] * (dot(n, l) < 0.0 ? k : 0.0);
	}
	vec4 c = fkmd_texel() * v_Color;
	fkmd_output(vec4(c.rgb + s, c.a));
}

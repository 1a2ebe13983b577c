uniform vec4 u_MatrixPalette[72];
void fkmd_transform(out vec3 position, out vec3 normal)
{
	vec4 p = vec4(a_Position, 1.0);
	vec4 n = vec4(a_Normal, 0.0);
	position = vec3(0.0);
	normal = vec3(0.0);
	for (int i = 0; i < 4; i++) {
		int j = int(a_JointIndices[i]) * 3;
		float w = a_JointWeights[i];
		position += w * vec3(dot(u_MatrixPalette[j], p), dot(u_MatrixPalette[j + 1], p), dot(u_MatrixPalette[j + 2], p));
		normal += w * vec3(dot(u_MatrixPalette[j], n), dot(u_MatrixPalette[j + 1], n), dot(u_MatrixPalette[j + 2], n));
	}
}

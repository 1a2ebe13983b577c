void fkmd_transform(out vec3 position, out vec3 normal)
{
	position = a_Position;
	normal = a_Normal;
}

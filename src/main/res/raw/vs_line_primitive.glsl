attribute vec3 vaPosition;
attribute vec4 vaColor;
uniform mat4 matWorldToProjection;
varying vec4 v_Color;
void main()
{
	v_Color = vaColor;
	gl_Position = matWorldToProjection * vec4(vaPosition, 1.0);
}

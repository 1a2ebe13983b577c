attribute vec3 a_Position;
attribute vec2 a_TextureCoord;
attribute vec4 a_VertexColor;
uniform mat4 matWorldToProjection;
varying vec2 v_TextureCoord;
varying vec4 v_Color;
void main()
{
	v_TextureCoord = a_TextureCoord;
	v_Color = a_VertexColor.wzyx;
	gl_Position = matWorldToProjection * vec4(a_Position, 1.0);
}

attribute vec3 a_VertexPosition;
attribute vec3 a_CenterPosition;
attribute vec2 a_TextureCoord0;
attribute vec2 a_TextureCoord1;
attribute float a_TextureBlend;
attribute vec4 a_SpriteColor;
uniform mat4 matWorldToProjection;
uniform mat3 matBillboard;
varying vec2 v_TextureCoord0;
varying vec2 v_TextureCoord1;
varying float v_TextureBlend;
varying vec4 v_Color;
void main()
{
	v_TextureCoord0 = a_TextureCoord0;
	v_TextureCoord1 = a_TextureCoord1;
	v_TextureBlend = a_TextureBlend;
	v_Color = a_SpriteColor;
	gl_Position = matWorldToProjection * vec4(a_CenterPosition + matBillboard * a_VertexPosition, 1.0);
}

attribute vec3 a_Position;
attribute vec4 a_Color;
attribute vec2 a_TextureCoord;
uniform vec4 u_Viewport;
uniform vec4 u_TextureScale;
varying vec4 v_Color;
varying vec2 v_TextureCoord;
void main()
{
	v_Color = a_Color;
	v_TextureCoord = a_TextureCoord * u_TextureScale.xy;
	gl_Position = vec4(a_Position.xy * u_Viewport.xy + vec2(-1.0, 1.0), a_Position.z, 1.0);
}

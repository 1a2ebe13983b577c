attribute vec2 a_Position;
attribute vec4 a_Color;
uniform vec4 u_Viewport;
varying vec4 v_Color;
void main()
{
	v_Color = a_Color;
	gl_Position = vec4(a_Position * u_Viewport.xy + vec2(-1.0, 1.0), 0.0, 1.0);
}

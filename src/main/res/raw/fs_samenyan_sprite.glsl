precision mediump float;
uniform sampler2D u_Sampler;
varying vec4 v_Color;
varying vec2 v_TextureCoord;
void main()
{
	gl_FragColor = texture2D(u_Sampler, v_TextureCoord) * v_Color;
}

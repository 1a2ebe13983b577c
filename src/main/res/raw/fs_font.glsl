precision mediump float;
uniform sampler2D u_Sampler;
varying vec4 v_Color;
varying vec2 v_TextureCoord;
void main()
{
	gl_FragColor = vec4(v_Color.rgb, v_Color.a * texture2D(u_Sampler, v_TextureCoord).g);
}

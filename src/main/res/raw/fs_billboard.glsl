precision mediump float;
uniform sampler2D u_Sampler;
varying vec2 v_TextureCoord0;
varying vec2 v_TextureCoord1;
varying float v_TextureBlend;
varying vec4 v_Color;
void main()
{
	gl_FragColor = mix(texture2D(u_Sampler, v_TextureCoord0), texture2D(u_Sampler, v_TextureCoord1), v_TextureBlend) * v_Color;
}

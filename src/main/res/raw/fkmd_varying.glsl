varying vec4 v_Color;
#if TEX_NUM > 0
varying vec2 v_Texcoord0;
#endif
#if TEX_NUM > 1
varying vec2 v_Texcoord1;
#endif

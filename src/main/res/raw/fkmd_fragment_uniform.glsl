#if TEX_NUM > 0
uniform sampler2D u_Sampler[TEX_NUM];
#endif
uniform float u_AlphaRef;
uniform float u_MipBias;

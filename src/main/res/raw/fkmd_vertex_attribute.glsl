attribute vec3 a_Position;
attribute vec3 a_Normal;
attribute vec4 a_VertexColor;
attribute vec4 a_JointWeights;
attribute vec4 a_JointIndices;
#if TEX_NUM > 0
attribute vec2 a_Texcoord0;
#endif
#if TEX_NUM > 1
attribute vec2 a_Texcoord1;
#endif

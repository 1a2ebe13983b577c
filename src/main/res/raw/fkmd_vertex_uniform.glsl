uniform mat4 u_LocalToProjection;
uniform mediump vec3 u_LightInfo[MAX_DIRECTIONAL_LIGHTS * 3 + 1];
uniform vec3 u_EyePosition;

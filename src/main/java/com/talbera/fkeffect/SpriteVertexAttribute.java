package com.talbera.fkeffect;

/**
 * Fixed index constants for the six per-vertex attributes of a sprite, numbered 0 to 5.
 */
class SpriteVertexAttribute
{
	public static final int VERTEX_POSITION = 0;
	public static final int CENTER_POSITION = 1;
	public static final int TEXTURE_COORD_0 = 2;
	public static final int TEXTURE_COORD_1 = 3;
	public static final int TEXTURE_BLEND   = 4;
	public static final int COLOR           = 5;
}

/*
 * Single-bit collision type flags that material flag words are tested against.
 */
package com.talbera.fkcollisiondata;

public class CollisionConst {
	public static final int TYPE_WALL = 0x1 << 0;
	public static final int TYPE_GROUND = 0x1 << 1;
	
	public static final int TYPE_CHAR = 0x1 << 2;
	public static final int TYPE_CAMERA = 0x1 << 3;
}

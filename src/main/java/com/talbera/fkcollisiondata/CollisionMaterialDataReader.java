/*
 * Reads and writes per-material records in the collision model's int array, two ints per material
 * starting at material_int_base(): a flag word and a color. The flag word packs the CollisionConst
 * type bits into its low 8 bits and a ground level into bits 8 to 11.
 */
package com.talbera.fkcollisiondata;

public class CollisionMaterialDataReader {
	/////////////////////////////////////////////////////////////////////////////////////
	public static final int INT_STRIDE = 2;

	private static final int OFFSET_FLAGS = 0;
	private static final int OFFSET_COLOR = 1;

	/////////////////////////////////////////////////////////////////////////////////////
	private final static int GROUND_LEVEL_BIT_OFFSET = 8;
	/**
	 * Four bits, so ground levels run from 0 to 15.
	 */
	private final static int GROUND_LEVEL_MASK = 0x0000000F;
	
	/////////////////////////////////////////////////////////////////////////////////////
	// methods
	public static int flags(int material_no, CollisionModelData model_data) {
		// Material n's record starts at material_int_base() + 2n.
		int base = model_data.material_int_base() + material_no * INT_STRIDE;  
		return model_data.int_buffer()[base + OFFSET_FLAGS];
	}
	
	/**
	 * True only when every bit of a_flags is set; with a_flags 0 it is always true.
	 */
	public static boolean has_flags(int material_no, CollisionModelData model_data, int a_flags) {
		int flags = flags(material_no, model_data);
		return ((flags & a_flags) == a_flags);
	}

	public static int ground_level(int material_no, CollisionModelData model_data) {
		int flags = flags(material_no, model_data);
		// Example: flags 0x302 gives (0x302 >> 8) & 0xF = 3.
		return ((flags >> GROUND_LEVEL_BIT_OFFSET) & GROUND_LEVEL_MASK);
	}
	
	/**
	 * @param material_no 0から始まるIndex値
	 */
	public static boolean is_ground(int material_no, CollisionModelData model_data) {
		return has_flags(material_no, model_data, CollisionConst.TYPE_GROUND);
	}
	
	/**
	 * @param material_no 0から始まるIndex値
	 */
	public static boolean is_wall(int material_no, CollisionModelData model_data) {
		return has_flags(material_no, model_data, CollisionConst.TYPE_WALL);
	}

	/**
	 * @param material_no 0から始まるIndex値
	 */
	public static boolean is_char(int material_no, CollisionModelData model_data) {
		return has_flags(material_no, model_data, CollisionConst.TYPE_CHAR);
	}

	/**
	 * @param material_no 0から始まるIndex値
	 */
	public static boolean is_camera(int material_no, CollisionModelData model_data) {
		return has_flags(material_no, model_data, CollisionConst.TYPE_CAMERA);
	}
	
	public static int color(int material_no, CollisionModelData model_data) {
		int base = model_data.material_int_base() + material_no * INT_STRIDE;
		return model_data.int_buffer()[base + OFFSET_COLOR];
	}
	
	public static void write_material(CollisionModelData model_data, int material_no, int flags, int ground_level, int color) {
		int base = model_data.material_int_base() + material_no * INT_STRIDE;
		int[] int_buffer = model_data.int_buffer();
		
		// Bits above 7 in flags and above 3 in ground_level are dropped; for example, a
		// ground_level of 18 is stored as 2.
		int_buffer[base + OFFSET_FLAGS] = (flags & 0xFF) | ((ground_level & 0xF) << 8);
		int_buffer[base + OFFSET_COLOR] = color;
	}
}

/*
 * Static accessors over a packed layout that holds every material in three caller-owned arrays.
 * Each material takes 16 ints, 4 floats, and a run of 32-byte strings in a byte array: its name
 * first, then one name per texture. The int record stores where that string run starts. Each
 * accessor computes material * stride + slot and reads that element. Texture counts must already
 * be in the int array before the string size can be computed. link_texture must run before
 * texture_index returns resolved indices, because it writes them into int slots 8 and up.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;

public final class Material {
	/**
	 * Ints per material record: slot 0 is the type, 1 to 3 are colors, 5 is the texture count, 6
	 * is the string offset, and texture indices start at slot 8.
	 */
	private static final int INT_BUFFER_STRIDE           = 16;
    private static final int IBUF_TYPE                   = 0;
    private static final int IBUF_DIFFUSE                = 1;
    private static final int IBUF_AMBIENT                = 2;
    private static final int IBUF_SPECULAR               = 3;
    private static final int IBUF_NUM_OF_TEXTURES        = 5;
    private static final int IBUF_STRING_DATA_OFFSET     = 6;
    private static final int IBUF_TEXTURE_INDEX          = 8;

    /**
     * Each name entry takes exactly this many bytes in the byte array, whatever the length of its
     * text.
     */
    private static final int STRING_LENGTH               = 32;

    private static final int FLOAT_BUFFER_STRIDE         = 4;
    private static final int FBUF_SPECULAR_POWER         = 0;

	public static final int MATERIAL_TYPE_LAMBERT = 0;
	public static final int MATERIAL_TYPE_PHONG   = 1;
	
	public static int int_buffer_requirement(int numOfMaterials){
		return numOfMaterials * INT_BUFFER_STRIDE;
	}
	
	public static int float_buffer_requirement(int numOfMaterials){
		return numOfMaterials * FLOAT_BUFFER_STRIDE;
	}
	
	/**
	 * Counts one name per material plus one per texture, read from slot 5 of each int record. For
	 * example, 2 materials with 1 and 3 textures need (2 + 4) * 32 = 192 bytes.
	 */
	public static int string_buffer_requirement(int numOfMaterials, int[] ibuf){
		int totalStrings = numOfMaterials;
		for(int n = 0; n < numOfMaterials; n++){
			totalStrings += num_of_textures(n, ibuf);
		}
		return totalStrings * STRING_LENGTH;
	}
	
	/**
	 * Assumes the same texture count for every material. For example, 2 materials with 3 textures
	 * each need (2 + 3 * 2) * 32 = 256 bytes.
	 */
	public static int string_buffer_requirement(int numOfMaterials, int texturePerMaterial){
		return (numOfMaterials + texturePerMaterial * numOfMaterials) * STRING_LENGTH;
	}
	
	/**
	 * Material 2 reads element 2 * 16 + 0 = 32.
	 */
	public static int type(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_TYPE];
	}
	
	/**
	 * Any value other than the two known type constants maps to "unknown".
	 */
	public static String type_to_string(int type){
		String ret;
		switch(type){
			case MATERIAL_TYPE_LAMBERT:
				ret = "lambert";
				break;
			case MATERIAL_TYPE_PHONG:
				ret = "phong";
				break;
			default:
				ret = "unknown";
				break;
		}		
		return ret;
	}
	
	public static int diffuse(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_DIFFUSE];
	}
	
	public static int ambient(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_AMBIENT];
	}
	
	public static int specular(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_SPECULAR];		
	}
	
	public static int num_of_textures(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_NUM_OF_TEXTURES];
	}
	
	public static int string_buffer_offset(int material, int[] buf){
		return buf[material * INT_BUFFER_STRIDE + IBUF_STRING_DATA_OFFSET];
	}
	
	/**
	 * The offset in slot 6 is an absolute index into bbuf, and the material name sits at its
	 * start.
	 */
	public static String name_as_string(int material, int[] ibuf, byte[] bbuf){
		return FkCStringUtil.ascii_cstring_to_string(bbuf, string_buffer_offset(material, ibuf));
	}
	
	/**
	 * Texture names follow the 32-byte material name. For a string offset of 64 and texNo 1, this
	 * reads at 64 + 32 + 32 = 128.
	 */
	public static String texture_name_as_string(int material, int[] ibuf, byte[] bbuf, int texNo){
		int offset = (   string_buffer_offset(material, ibuf)
			   		  + STRING_LENGTH             // material name
			   		  + STRING_LENGTH * texNo);
		
		return FkCStringUtil.ascii_cstring_to_string(bbuf, offset);
	}
	
	public static float specular_power(int material, float[] fbuf){
		return fbuf[material * FLOAT_BUFFER_STRIDE + FBUF_SPECULAR_POWER];
	}
	
	/**
	 * For each texture, looks up the name in textureList and stores the returned index in int slot
	 * 8 + n. It returns false at the first name that is not found; slots for earlier textures are
	 * already written and later ones are left untouched.
	 */
	public static boolean link_texture(int material, int[] ibuf, byte[] bbuf, ModelTextureInfoList textureList){
		boolean bResult = false;
		
		int base   = material * INT_BUFFER_STRIDE;
		int nTextures = ibuf[base + IBUF_NUM_OF_TEXTURES];
		int strTop = ibuf[base + IBUF_STRING_DATA_OFFSET];
		
		for(int n = 0; n < nTextures; n++){
			int textureNameBase = strTop + STRING_LENGTH + n * STRING_LENGTH;
			int texIndex = textureList.get_texture_index_from_name(bbuf, textureNameBase);
			// The lookup returns -1 when no texture has this name.
			if(texIndex == -1){
				FkLog.error("texture %s was not found.", FkCStringUtil.ascii_cstring_to_string(bbuf, textureNameBase));
				return bResult;
			}
			ibuf[base + IBUF_TEXTURE_INDEX + n] = texIndex;
		}
		bResult = true;
		return bResult;
	}
	
	public static int texture_index(int material, int[] buf, int texNo){
		return buf[material * INT_BUFFER_STRIDE + IBUF_TEXTURE_INDEX + texNo];
	}
	
	/**
	 * Writes every field of one material to the debug log; the three colors are printed as 8-digit
	 * hex.
	 */
	public static void print(int material, int[] ibuf, byte[] bbuf, float[] fbuf){
		FkLog.debug("[name] %s\n",   name_as_string(material, ibuf, bbuf));
		FkLog.debug("[type]    %s\n", type_to_string(type(material, ibuf)));
		int numOfTextures = num_of_textures(material, ibuf);
		FkLog.debug("[#of tex] %d\n", numOfTextures);
		for(int n = 0; n < numOfTextures; n++){
			FkLog.debug("[tex%d]   %s\n", n, texture_name_as_string(material, ibuf, bbuf, n));
		}
		FkLog.debug("[diffuse] %08X\n", diffuse(material, ibuf));
		FkLog.debug("[ambient] %08X\n", ambient(material, ibuf));
		FkLog.debug("[specular]%08X\n", specular(material, ibuf));
		FkLog.debug("[spec-pow]%.01f\n", specular_power(material, fbuf));
	}
}

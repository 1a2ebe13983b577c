/*
 * Static accessors into three flat arrays of per-texture records, indexed by texture number t
 * times a stride. Each record holds two ints (u and v address modes), five floats (u and v scale,
 * u and v offset, and a fifth slot no accessor reads) and 64 bytes: a 32-byte name C string and
 * the image file name at byte 32. For texture 2, address_v reads ibuf[5], offset_u reads fbuf[12]
 * and the file name starts at byte 160.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

final class ModelTextureInfo {
	static private	final int	INT_BUFFER_STRIDE=2;
	static private	final int	IBUF_ADDRESS_U=0,IBUF_ADDRESS_V=1;
	static public	int	int_buffer_requirement( int num_of_textures ) { return INT_BUFFER_STRIDE*num_of_textures; }
	static public	int	address_u( int t , int[] ibuf ) { return ibuf[INT_BUFFER_STRIDE*t+IBUF_ADDRESS_U]; }
	static public	int	address_v( int t , int[] ibuf ){ return ibuf[INT_BUFFER_STRIDE*t+IBUF_ADDRESS_V]; }
	

	static private	final int	FLOAT_BUFFER_STRIDE=5;
	static private	final int	FBUF_SCALE_U=0,FBUF_SCALE_V=1;
	static private	final int	FBUF_OFFSET_U=2,FBUF_OFFSET_V=3;
	static public	int	float_buffer_requirement( int num_of_textures ) { return FLOAT_BUFFER_STRIDE*num_of_textures; }
	static public	float	scale_u( int t , float[] fbuf ) { return fbuf[FLOAT_BUFFER_STRIDE*t+FBUF_SCALE_U]; }
	static public	float	scale_v( int t , float[] fbuf ){ return fbuf[FLOAT_BUFFER_STRIDE*t+FBUF_SCALE_V]; }
	static public	float	offset_u( int t , float[] fbuf ){ return fbuf[FLOAT_BUFFER_STRIDE*t+FBUF_OFFSET_U]; }
	static public	float 	offset_v( int t , float[] fbuf ){ return fbuf[FLOAT_BUFFER_STRIDE*t+FBUF_OFFSET_V]; }	


	static private	final int	STRING_BUFFER_STRIDE=64;
	static private	final int	STRING_LENGTH=32;
	static public	int	string_buffer_requirement( int num_of_textures ) { return STRING_BUFFER_STRIDE*num_of_textures; }

	static private	final int	BBUF_NAME=0;
	static private		final int	BBUF_IMAGE_FILE_NAME=32;
	/**
	 * Compares the name stored for texture t with the C string in targetBuf starting at
	 * targetBase.
	 */
	static public	boolean	name_is( int t , byte[] bbuf , byte[] targetBuf , final int targetBase ) {
		return FkCStringUtil.cstring_equals(bbuf,STRING_BUFFER_STRIDE*t+BBUF_NAME,targetBuf,targetBase);
	}	
	/**
	 * Passes the record's image-file C string position to TextureManager together with the base
	 * directory and asset manager.
	 */
	static public	Texture	load_texture( int t , byte[] bbuf , CharSequence basedir , AssetManager asset_manager) {
		return TextureManager.get_instance().get_texture( bbuf , STRING_BUFFER_STRIDE*t+BBUF_IMAGE_FILE_NAME , basedir ,asset_manager );
	}	
	static public	String	name_as_string( int t , byte[] bbuf ){
		return FkCStringUtil.ascii_cstring_to_string( bbuf , STRING_BUFFER_STRIDE*t+BBUF_NAME );
	}
	static public	String	image_file_as_string( int t , byte[] bbuf ){
		return FkCStringUtil.ascii_cstring_to_string( bbuf , STRING_BUFFER_STRIDE*t+BBUF_IMAGE_FILE_NAME );
	}


	/**
	 * Debug dump of one record; the address modes print as eight hex digits.
	 */
	static public	void	print( int t , int[] ibuf , byte[] bbuf , float[] fbuf )
	{
		FkLog.debug( "[name]      %s\n" ,name_as_string(t,bbuf)	);
		FkLog.debug( "[file]      %s\n" , image_file_as_string(t,bbuf) );
		FkLog.debug("[address.u] %08X\n",address_u(t,ibuf));
		FkLog.debug("[address.v] %08X\n",address_v(t,ibuf));
		FkLog.debug("[scale]     %.2f, %.2f\n",scale_u(t,fbuf),scale_v(t,fbuf));
		FkLog.debug("[offset]    %.2f, %.2f\n",offset_u(t,fbuf),offset_v(t,fbuf));
	}
}

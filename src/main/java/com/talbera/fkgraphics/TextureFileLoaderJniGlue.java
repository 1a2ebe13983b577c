/*
 * Entry points for native code: each runs the matching TextureFileLoader call and, on success,
 * reports the texture id, format, size and path back through the native textureLoaderCallback,
 * passing along jni_last_texture_ptr unchanged. Both return false at once when the native library
 * is not in use.
 */
package com.talbera.fkgraphics;

import android.content.res.AssetManager;

import com.talbera.fkcommon.GlobalStringBuilderPool;
import com.talbera.fkcommon._FkCommonLib;

public class TextureFileLoaderJniGlue {

	public static boolean search_and_load_texture(int jni_last_texture_ptr,
			int glTexId,
			String fileName, 
			String baseDirectory,
			AssetManager assetManager
			){
		if( false == _FkCommonLib.is_use_native_lib() )
			return false;
		
		// The pooled builder receives the path that was last tried; it is turned into a String for
		// the callback before the builder goes back to the pool.
		StringBuilder fileNameWork = GlobalStringBuilderPool.alloc();
		boolean result = TextureFileLoader.search_and_load_texture(glTexId, fileName, baseDirectory, assetManager, fileNameWork);
		if( result ){
			textureLoaderCallback( jni_last_texture_ptr, 
					glTexId, 
					TextureFileLoader.is_last_texture_compressed(),
					TextureFileLoader.get_last_texture_width(),
					TextureFileLoader.get_last_texture_height(),
					fileNameWork.toString()
					);
		}
		GlobalStringBuilderPool.free(fileNameWork);
		return result;
	}

	public static boolean load_texture_from_file(
			int jni_last_texture_ptr,
			int glTexId, 
			boolean isDdsStream,
			String filePath,
			AssetManager assetManager
			){
		if( false == _FkCommonLib.is_use_native_lib() )
			return false;
		
		// The loader takes the DDS flag last, unlike this method's parameter order.
		boolean result = TextureFileLoader.load_texture_from_file(glTexId, filePath, assetManager, isDdsStream);
		if( result ){
			textureLoaderCallback( jni_last_texture_ptr,
					glTexId, 
					TextureFileLoader.is_last_texture_compressed(),
					TextureFileLoader.get_last_texture_width(),
					TextureFileLoader.get_last_texture_height(),
					filePath
					);
		}
		return result;
	}
	
	private static native void textureLoaderCallback( int jni_last_texture_ptr, 
			int glTexId,
			boolean is_compressed_format,
			int width, 
			int height,
			String filepath
			);
}

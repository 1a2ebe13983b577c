/*
 * Finds a texture file by trying up to three paths in turn, opens it from the asset manager or the
 * file system, and hands the stream to TextureLoader as either a DDS compressed image or a
 * decodable bitmap. search_and_load_texture tries the etc path, then the older path without etc,
 * then the alpha-containing path; load_texture_from_file loads one known path. After each
 * successful load the format, width and height are copied into static fields. Callers read these
 * fields straight after the call, so they always describe whichever load last succeeded.
 */
package com.talbera.fkgraphics;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class TextureFileLoader {
	
	/**
	 * Set only on success, so a failed load leaves the previous texture's values in place.
	 */
	private static boolean m_lastTextureIsCompressedFormat;
	private static int m_lastTextureWidth;
	private static int m_lastTextureHeight;

	public static boolean load_texture_from_stream(int glTextureObject, InputStream inputStream, boolean isDdsStream ) {
		if( inputStream == null ){
			return false;
		}
		
		boolean result = false;
		if(isDdsStream){
			result = TextureLoader.load_compressed_texture_from_stream(glTextureObject, inputStream );
		}else{
			result = TextureLoader.load_texture_from_stream(glTextureObject, inputStream );
		}
		
		if( result ){
			m_lastTextureIsCompressedFormat = isDdsStream;
			m_lastTextureWidth = TextureLoader.get_last_loaded_texture_width();
			m_lastTextureHeight = TextureLoader.get_last_loaded_texture_height();
		}

		return result;
	}
	
	public static boolean search_and_load_texture(int glTextureObject, CharSequence fileName, CharSequence baseDirectory,
			AssetManager assetManager, StringBuilder fileNameWork
			) {
		// Stays true when a DDS file is found under either etc path; the alpha fallback replaces
		// it with the helper's format flag, which is false after initialize.
		boolean newFormatEnable = true;
		if( glTextureObject <= 0 ){
			return false;
		}
		
		// 現行etcをさがす.
		InputStream is = open_etc_texture_file_stream(fileName, baseDirectory, assetManager, fileNameWork);
		
		// テクスチャが見つからないなら、アルファ入りテクスチャの場所からさがす.
		if( is == null ){
			TexturePathHelper.make_alpha_contain_texture_path(fileNameWork, baseDirectory, fileName);
			newFormatEnable = TexturePathHelper.alpha_format_is_compressed();
			try {
				is = open_stream( fileNameWork.toString(), assetManager );
			} catch (IOException e) {
				FkLog.error("fail to open texture %s", fileNameWork.toString() );
				is = null;
			}
		}
		
		// A null stream here, meaning every path failed, makes the stream loader return false.
		boolean result = load_texture_from_stream(glTextureObject, is, newFormatEnable );
		return result;
	}

	
	public static boolean load_texture_from_file(int glTextureObject, String filePath, AssetManager assetManager, boolean isDdsStream ){
		if( glTextureObject <= 0 ){
			return false;
		}
		
		boolean result = false;
		try {
			InputStream is  = open_stream(filePath, assetManager );
			result = load_texture_from_stream(glTextureObject, is, isDdsStream );
		} catch (IOException e) {
			FkLog.error("fail to load texture %s", filePath );
		}
		return result;
	}
	
	public static boolean is_last_texture_compressed(){
		return m_lastTextureIsCompressedFormat;
	}
	
	public static int get_last_texture_width(){
		return m_lastTextureWidth;
	}
	
	public static int get_last_texture_height(){
		return m_lastTextureHeight;
	}

	// private メンバ.
	
	private static InputStream open_stream( String filePath, AssetManager assetManager ) throws FileNotFoundException, IOException{
		// With an asset manager the path is relative to the app assets; without one it is a
		// file-system path.
		InputStream result;
		if( assetManager != null ){
			result = assetManager.open( filePath );
		}else{
			result = new FileInputStream( filePath );
		}
		return result;
	}

	private static InputStream open_etc_texture_file_stream(CharSequence fileName, CharSequence baseDirectory, AssetManager assetManager, StringBuilder fileNameWork ) {
		TexturePathHelper.make_texture_path(fileNameWork, baseDirectory, fileName );
		InputStream is;
		try {
			is = open_stream(fileNameWork.toString(), assetManager);
		} catch (IOException e) {
			is = null;
		}
		
		// etc\がないなら、通しの場所からさがす
		if( is == null ){
			TexturePathHelper.obsolete_make_texture_path(fileNameWork, baseDirectory, fileName );
			try {
				is = open_stream(fileNameWork.toString(), assetManager );
				// Logged only after the open succeeds, since a throw skips this line.
				FkLog.warning("obsolete-texture-path %s, use base + \"etc\"/", fileNameWork );
			} catch (IOException e2) {
				is = null;
			}
		}

		return is;
	}
}

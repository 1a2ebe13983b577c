/*
 * Builds candidate texture paths into a caller-supplied StringBuilder, clearing it first, and
 * holds the directory and suffix used for the alpha-containing format. initialize must run before
 * make_alpha_contain_texture_path, because those fields are null until then and again after
 * dispose.
 */
package com.talbera.fkgraphics;

import com.talbera.fkcommon.FkLog;

class TexturePathHelper {
	
	private static String m_Suffix;
	private static int m_FormatId;
	private static String m_Directory;

	public static final int NONE = 0;
	public static final int ATC = 1;
	
	public static void initialize() {
		// With format NONE, alpha_format_is_compressed reports false, so the alpha fallback loads
		// as a bitmap.
		m_FormatId = NONE;
		m_Directory = "nocompress/";
		m_Suffix = ".png";
		FkLog.info( "tex-dir = %s, suffix = %s", m_Directory, m_Suffix );
	}
	
	public static void dispose() {
		m_Directory = null;
		m_Suffix = null;
	}
	
	public static boolean alpha_format_is_compressed(){
		return m_FormatId != NONE;
	}

	public static void obsolete_make_texture_path(StringBuilder result, CharSequence baseDirectory, CharSequence textureName ){
		result.delete(0, result.length());
		// 通しの場所 = dir/hoge/hoge_base.dds
		result.append( baseDirectory );
		result.append( textureName );
		// Base "data/" and name "hero" give "data/hero.dds".
		result.append(".dds");
	}
	
	public static void make_texture_path(StringBuilder result, CharSequence baseDirectory, CharSequence textureName ){
		result.delete(0, result.length());
		// dir/etc/hoge/hoge_base.dds
		result.append( baseDirectory );
		// The same inputs give "data/etc/hero.dds".
		result.append( "etc/" );
		result.append( textureName );
		result.append(".dds");
	}
	
	public static void make_alpha_contain_texture_path(StringBuilder result, CharSequence baseDirectory, CharSequence textureName ){
		result.delete(0, result.length());
		// dir/nocompress/hoge/hoge_base.png
		result.append( baseDirectory );
		result.append( m_Directory );
		result.append( textureName );
		// After initialize, the same inputs give "data/nocompress/hero.png".
		result.append( m_Suffix );
	}

	public static void test_test_test( CharSequence msg ){
		FkLog.verbose(msg.toString());
	}
}

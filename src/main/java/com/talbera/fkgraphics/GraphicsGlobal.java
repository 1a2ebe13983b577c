/*
 * Keeps the screen size in pixels in static fields and converts pixel vectors to normalized
 * coordinates from it.
 */
package com.talbera.fkgraphics;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector2;

public class GraphicsGlobal {

	static float m_ScreenWidth ;
	static float m_ScreenHeight ;
	
	public static void set_screen_size( float w, float h ) {
		m_ScreenWidth  = w ;
		m_ScreenHeight = h ;
	}
	
	/**
	 * Reads the default display's pixel size, stores it and logs both values.
	 */
	@SuppressWarnings("deprecation")
	public static void set_screen_size( Activity activity ) {
		DisplayMetrics metrics = new DisplayMetrics() ;
		activity.getWindowManager().getDefaultDisplay().getMetrics( metrics ) ;
		
		set_screen_size( metrics.widthPixels, metrics.heightPixels ) ;
        
		FkLog.info( "screen-size = ( %d, %d )", 
				metrics.widthPixels,
				metrics.heightPixels ) ;
	}
	
	public static float get_screen_width() {
		return m_ScreenWidth ;
	}
	
	public static float get_screen_height() {
		return m_ScreenHeight ;
	}
	
	public static float get_screen_aspect() {
		return m_ScreenWidth / m_ScreenHeight ;
	}
	
	/**
	 * Divides by size − 1 so the first pixel maps to 0 and the last to 1; for a width of 1080, x =
	 * 1079 becomes 1.0. The screen size must be set first.
	 */
	public static void normalize_by_screen( FkVector2 v ) {
		v.set_x( v.x() / ( m_ScreenWidth - 1.0f ) ) ;
		v.set_y( v.y() / ( m_ScreenHeight - 1.0f ) ) ;
	}
	
	/**
	 * Stretches the longer axis so both axes share one unit: on a 1920×1080 screen the aspect is
	 * about 1.78, so x spans 0 to about 1.78 while y stays 0 to 1.
	 */
	public static void normalize_by_screen_with_aspect_correct( FkVector2 v ) {
		normalize_by_screen( v ) ;
		
		float aspect = get_screen_aspect() ;
		if ( aspect >= 1.0f ) {
			v.set_x( v.x() * aspect ) ;
		}
		else {
			v.set_y( v.y() / aspect ) ;
		}
	}
}

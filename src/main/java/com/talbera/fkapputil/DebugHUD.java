/*
 * Queues debug text for an on-screen overlay into one FontDisplayList, placed in four regions that
 * each keep a DrawCursor. The left region fills columns downward and starts new ones to the right.
 * The right region fills right-aligned columns and starts new ones to the left. The top region
 * fills rows left to right and starts new rows below; the bottom region does the same but starts
 * new rows above. Callers print during a frame. Then swap saves how much was written, swaps the
 * list and rewinds the cursors, and kick draws up to the saved position. All state is static, so
 * init must run before any print, swap or kick.
 */
package com.talbera.fkapputil;

import android.graphics.Color;

import com.talbera.fkfont.FontDisplayList;
import com.talbera.fkfont.FontManager;
import com.talbera.fktype.FkRect;

public class DebugHUD
{
	static private final int   FONT_ID  = 0;
	/**
	 * The scale is applied to ascent, font height and the drawn glyphs, so all layout below uses
	 * scaled units.
	 */
	static private final float SCALE    = 0.9f;
	/**
	 * The gap between columns in the left and right regions, or between items on a row in the top
	 * and bottom regions.
	 */
	static private final float HORIZONTAL_MARGIN = 32f;
	
	static private FontDisplayList m_DisplayList;
	
	/**
	 * Buffer cursor saved at the last swap; kick draws from 0 up to it.
	 */
	static private int m_BufferCursorDraw;

	/**
	 * In each DrawCursor, cur moves along the flow, line is the current column x or row y, and
	 * nextLine is where the next column or row will start.
	 */
	static private DrawCursor m_DrawCursorLeft;
	static private FkRect     m_RegionLeft;

	static private DrawCursor m_DrawCursorRight;
	static private FkRect     m_RegionRight;

	static private DrawCursor m_DrawCursorTop;
	static private FkRect      m_RegionTop;

	static private DrawCursor m_DrawCursorBottom;
	static private FkRect     m_RegionBottom;

	static private float m_Ascent;
	static private float m_FontHeight;

	/**
	 * Turns printing and kick on or off; swap still runs when disabled.
	 */
	static private boolean m_enable = true;
	
	
	static public void init()
	{	
		m_DisplayList = new FontDisplayList();
		m_DisplayList.init( 2048 );

		m_DrawCursorLeft = new DrawCursor();
		m_RegionLeft     = new FkRect();

		m_DrawCursorTop = new DrawCursor();
		m_RegionTop     = new FkRect();

		m_DrawCursorRight = new DrawCursor();
		m_RegionRight     = new FkRect();

		m_DrawCursorBottom = new DrawCursor();
		m_RegionBottom     = new FkRect();

		// Ascent and height are read and scaled only here.
		m_Ascent     = FontManager.get_font_list().get_font_ascent( FONT_ID )*SCALE;
		m_FontHeight = FontManager.get_font_list().get_font_height( FONT_ID )*SCALE;

		// All four regions start as the same 960 by 540 area.
		set_region_all
		(
			0,0,
			960,540
		);
	}

	public static void set_enable( boolean prm_enable )
	{
		m_enable = prm_enable;
	}

	public static boolean is_enable()
	{
		return m_enable;
	}
	
	
	static public void dispose()
	{
		m_DisplayList = null;

		m_DrawCursorLeft = null;
		m_RegionLeft     = null;

		m_DrawCursorTop = null;
		m_RegionTop     = null;

		m_DrawCursorRight = null;
		m_RegionRight     = null;

		m_DrawCursorBottom = null;
		m_RegionBottom     = null;
	}

	static public void set_screen_scale( float prm_DisplayWidth, float prm_DisplayHeight )
	{
		// This check covers calls made before init or after dispose.
		if( m_DisplayList!=null )
		{
			m_DisplayList.set_screen_scale( prm_DisplayWidth, prm_DisplayHeight );
		}
	}


	static public void set_region_all
	(
		float prm_left,
		float prm_top,
		float prm_right,
		float prm_bottom
	)
	{
		set_region_left ( prm_left,prm_top,prm_right,prm_bottom );
		set_region_top  ( prm_left,prm_top,prm_right,prm_bottom );
		set_region_right( prm_left,prm_top,prm_right,prm_bottom );
		set_region_bottom( prm_left,prm_top,prm_right,prm_bottom );
	}




	static public void set_region_left
	(
		float prm_left, 
		float prm_top,
		float prm_right,
		float prm_bottom
	)
	{
		m_RegionLeft.init_by_diagonal_point
		(
			prm_left, prm_top,
			prm_right, prm_bottom
		);
	}

	static public void set_region_top
	(
		float prm_left, 
		float prm_top,
		float prm_right,
		float prm_bottom
	)
	{
		m_RegionTop.init_by_diagonal_point
		(
			prm_left, prm_top,
			prm_right, prm_bottom
		);
	}

	static public void set_region_right
	(
		float prm_left, 
		float prm_top,
		float prm_right,
		float prm_bottom
	)
	{
		m_RegionRight.init_by_diagonal_point
		(
			prm_left, prm_top,
			prm_right, prm_bottom
		);
	}

	static public void set_region_bottom
	(
		float prm_left, 
		float prm_top,
		float prm_right,
		float prm_bottom
	)
	{
		m_RegionBottom.init_by_diagonal_point
		(
			prm_left, prm_top,
			prm_right, prm_bottom
		);
	}


	static public void swap()
	{
		// The cursor is read before swap, so kick later uses the amount written before this swap.
		m_BufferCursorDraw = m_DisplayList.get_buffer_cursor();
		m_DisplayList.swap();
		
		reset_draw_cursors();
	}

	static private void reset_draw_cursors()
	{
		DrawCursor cursor;
		FkRect     region;
		
		cursor = m_DrawCursorLeft;
		region = m_RegionLeft;
		cursor.cur = region.top();
		cursor.line     = region.left();
		// nextLine starts at the column's x so that the max in print_left can push it out to the
		// widest text end.
		cursor.nextLine = cursor.line;	
		
		cursor = m_DrawCursorTop;
		region = m_RegionTop;
		cursor.cur = region.left();
		cursor.line     = region.top();
		cursor.nextLine = cursor.line+m_FontHeight;
		
		cursor = m_DrawCursorRight;
		region = m_RegionRight;
		cursor.cur      = region.top();
		cursor.line     = region.right();
		// nextLine starts at the right edge so that the min in print_right can lower it to the
		// leftmost text start.
		cursor.nextLine = cursor.line;	
		
		cursor = m_DrawCursorBottom;
		region = m_RegionBottom;
		cursor.cur      = region.left();
		// The first bottom row sits one font height above the region's bottom; with bottom 540 and
		// a scaled height of 30, line is 510.
		cursor.line     = region.bottom()-m_FontHeight;
		cursor.nextLine = cursor.line-m_FontHeight;	
	}



	static public void print_left( int col, CharSequence prm_CharSequence )
	{
		float   fw;
		
		if( is_enable() == true )
		{
			DrawCursor cursor = m_DrawCursorLeft;
			

			// The returned value is used as the x where the drawn text ends.
			fw = m_DisplayList.draw_text(
						 				  cursor.line,
						 				  cursor.cur-m_Ascent,
						 				  prm_CharSequence, 
						 				  FONT_ID, 
						 				  col,
						 				  SCALE
						 				);

			// Keeps the farthest text end in this column, so the next column clears every line in
			// it.
			cursor.nextLine = Math.max( cursor.nextLine, fw );	
			
			cursor.cur += m_FontHeight;

			FkRect region = m_RegionLeft;
			// Wraps when one more line would cross the bottom. Example: top 0, bottom 540, scaled
			// height 30. After the 18th line cur is 540 and 570 > 540, so the 19th line starts a
			// new column at the top, 32 past the widest end.
			if( cursor.cur+m_FontHeight > region.bottom() )
			{
				cursor.cur = region.top();		  
				cursor.line = cursor.nextLine+HORIZONTAL_MARGIN;
			}
		}
	}
	
	
	static public void print_left( int col, String prm_String, Object... prm_Args )
	{	
		if( is_enable() == true )
		{	
			// Formatting runs only when the HUD is enabled, so disabled calls never call
			// String.format.
			print_left( col, String.format( prm_String, prm_Args ) );
		}
	}







	static public void print_top( int col, CharSequence prm_CharSequence )
	{
		float fw;
		float v;

		if( is_enable() == true )
		{	
			DrawCursor cursor = m_DrawCursorTop;
			FkRect     region = m_RegionTop;

			v = FontManager.get_font_list().calc_text_width(prm_CharSequence, FONT_ID);
			// A new row starts when the measured width would cross the right edge. Text that is
			// already at the start of a row is drawn there anyway, so no empty row is left behind.
			if( cursor.cur + v > region.right() && cursor.cur > region.left() )
			{
				cursor.cur = region.left();
				cursor.nextLine = cursor.line+m_FontHeight;
				cursor.line = cursor.nextLine;
			}

			fw = m_DisplayList.draw_text(
						 				  cursor.cur,
						 				  cursor.line-m_Ascent,
						 				  prm_CharSequence, 
						 				  FONT_ID, 
						 				  col,
						 				  SCALE
						 				);

			// The next item starts 32 past the end of this one.
			cursor.cur = fw+HORIZONTAL_MARGIN;
		}
	}

	static public void print_top( int col, String prm_String, Object... prm_Args )
	{
		if( is_enable() == true )
		{	
			print_top( col, String.format( prm_String, prm_Args ) );
		}
	}









	static public void print_right( int col, CharSequence prm_CharSequence )
	{
		float   fw;

		if( is_enable() == true )
		{	
			DrawCursor cursor = m_DrawCursorRight;

			// The text is right-aligned at cursor.line, and the return value is used as its left
			// end.
			fw = m_DisplayList.draw_text_right(
							  				    cursor.line,
							  				    cursor.cur-m_Ascent,
							  				    prm_CharSequence, 
							  				    FONT_ID, 
							 				    col,
							  				    SCALE
							  				  );

			// Keeps the leftmost start in this column, so the next column sits left of all of it.
			cursor.nextLine = Math.min( cursor.nextLine, fw );	

			cursor.cur += m_FontHeight;

			FkRect region = m_RegionRight;
			if( cursor.cur+m_FontHeight > region.bottom() )
			{
				cursor.cur = region.top();
				// The new column's right edge is placed 32 left of that leftmost start.
				cursor.line = cursor.nextLine-HORIZONTAL_MARGIN;
			}
		}
	}

	static public void print_right( int col, String prm_String, Object... prm_Args )
	{
		if( is_enable() == true )
		{	
				print_right( col, String.format( prm_String, prm_Args ) );
		}
	}








	static public void print_bottom( int col, CharSequence prm_CharSequence )
	{
		float fw;
		float v;

		if( is_enable() == true )
		{	
			DrawCursor cursor = m_DrawCursorBottom;
			FkRect     region = m_RegionBottom;

			v = FontManager.get_font_list().calc_text_width(prm_CharSequence, FONT_ID);
			// Same wrap test as print_top, but new rows move up by one scaled font height.
			if( cursor.cur + v > region.right() && cursor.cur > region.left() )
			{
				cursor.cur = region.left();
				cursor.nextLine = cursor.line-m_FontHeight;
				cursor.line = cursor.nextLine;
			}

			fw = m_DisplayList.draw_text(
				 							cursor.cur,
				 							cursor.line-m_Ascent,
				 							prm_CharSequence,
				 							FONT_ID,
				 							col,
				 							SCALE
				 						);
			cursor.cur = fw+HORIZONTAL_MARGIN;
		}
	}

	static public void print_bottom( int col, String prm_String, Object... prm_Args )
	{				
		if( is_enable() == true )
		{	
			print_bottom( col, String.format( prm_String, prm_Args ) );
		}
	}



	static public void kick()
	{		
		if( is_enable() == true )
		{	
			m_DisplayList.kick( 0, m_BufferCursorDraw );
		}
	}

	
	
	/**
	 * Prints 27 lines, one of them blue, into the left region to exercise its layout and, once the
	 * lines pass the region's height, its column wrap.
	 */
	static public void test_update()
	{
		 print_left( Color.WHITE, "Beautiful is better than ugly." );
		 print_left( Color.WHITE, "Explicit is better than implicit." );
		 print_left( Color.WHITE, "Simple is better than complex." );
		 print_left( Color.WHITE, "Complex is better than complicated." );
		 print_left( Color.WHITE, "Flat is better than nested." );
		 print_left( Color.WHITE, "Sparse is better than dense." );
		 print_left( Color.WHITE, "Readability counts." );
		 print_left( Color.WHITE, "Special cases aren't special" );
		 print_left( Color.WHITE, "    enough to break the rules." );
		 print_left( Color.WHITE, "Although practicality beats purity." );
		 print_left( Color.WHITE, "Errors should never pass silently." );
		 print_left( Color.WHITE, "Unless explicitly silenced." );
		 print_left( Color.WHITE, "In the face of ambiguity," );
		 print_left( Color.WHITE, "    refuse the temptation to guess." );
		 print_left( Color.WHITE, "There should be one" );
		 print_left( Color.WHITE, "  -- and preferably only one --" );
		 print_left( Color.WHITE, "    obvious way to do it." );
		 print_left( Color.WHITE, "Although that way may not be obvious at first" );
		 print_left( Color.WHITE, "    unless you're Dutch." );
		 print_left( Color.WHITE, "Now is better than never." );
		 print_left( Color.BLUE , "Although never is often better than *right* now." );
		 print_left( Color.WHITE, "If the implementation is hard to explain," );
		 print_left( Color.WHITE, "    it's a bad idea." );
		 print_left( Color.WHITE, "If the implementation is easy to explain," );
		 print_left( Color.WHITE, "    it may be a good idea." );
		 print_left( Color.WHITE, "Namespaces are one honking great idea" );
		 print_left( Color.WHITE, "    -- let's do more of those!" );
	}
	
}

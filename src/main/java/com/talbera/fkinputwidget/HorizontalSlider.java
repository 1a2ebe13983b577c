/*
 * Maps the pointer's x across the base rectangle to a normalized slider value and places the
 * ticker from that value, centered vertically on the base. SliderBase calls these two hooks from
 * its pointer handling and its per-frame update.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkcommon.FkMisc;

public class HorizontalSlider extends SliderBase
{
	
	public static SliderBase debug_create(
		int widget_id,
		float base_rect_left, float base_rect_top, float base_rect_right, float base_rect_bottom, int base_rect_colorRGBA,
		float ticker_width, float ticker_height, int ticker_colorRGBA)
	{	
		SliderBase slider = new HorizontalSlider();
		slider.debug_create_shape(
			base_rect_left, base_rect_top, base_rect_right, base_rect_bottom, base_rect_colorRGBA,
			ticker_width, ticker_height, ticker_colorRGBA );
		slider.set_widget_id( widget_id );
		return slider;
	}	
	
	protected void update_ticker_pos(float value)
	{
		float pos_y = m_BaseShape.top() + m_BaseShape.height() * 0.5f;
		// A value of 0.75 on a base from x 100 to x 300 puts the ticker center at x 250.
		float pos_x = m_BaseShape.left() + ( m_BaseShape.right() - m_BaseShape.left() ) * value;
		m_TickerShape.set_widget_shape_center_position( pos_x, pos_y );
	}
	protected float calc_value_from_ticker_pos(float pos_x, float pos_y)
	{
		float min = m_BaseShape.left();
		float max = m_BaseShape.right();
		
		// Clamping to the base's span pins drags past either edge to 0 or 1: with left 100 and
		// right 300, x 250 gives 0.75 and x 50 gives 0.
		float tmp_value = FkMisc.clamp( pos_x, Math.min(min, max), Math.max(min, max) );
		
		return ( tmp_value - min ) / ( max - min );
	}
	
}

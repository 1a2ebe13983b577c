/*
 * Vertical counterpart of HorizontalSlider: the pointer's y along the base gives the value, 0 at
 * the bottom edge and 1 at the top, and the ticker is centered horizontally on the base.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkcommon.FkMisc;

public class VerticalSlider extends SliderBase
{
	
	public static SliderBase debug_create(
		int widget_id,
		float base_rect_left, float base_rect_top, float base_rect_right, float base_rect_bottom, int base_rect_colorRGBA,
		float ticker_width, float ticker_height, int ticker_colorRGBA)
	{	
		SliderBase slider = new VerticalSlider();
		slider.debug_create_shape(
			base_rect_left, base_rect_top, base_rect_right, base_rect_bottom, base_rect_colorRGBA,
			ticker_width, ticker_height, ticker_colorRGBA );
		slider.set_widget_id( widget_id );
		return slider;
	}
	
	protected float calc_value_from_ticker_pos(float pos_x, float pos_y)
	{
		float min = m_BaseShape.bottom();
		float max = m_BaseShape.top();
		
		float tmp_value = FkMisc.clamp( pos_y, Math.min(min, max), Math.max(min, max) );
		
		// Example: top 100, bottom 300 and y 150 give (150-300)/(100-300) = 0.75; the min/max
		// clamp works whichever edge has the larger y.
		return ( tmp_value - min ) / ( max - min );
	}
	
	protected void update_ticker_pos(float value)
	{
		float pos_x = m_BaseShape.left() + m_BaseShape.width() * 0.5f;
		// Value 0.75 on that base puts the ticker center at y 150.
		float pos_y = m_BaseShape.bottom() + ( m_BaseShape.top() - m_BaseShape.bottom() ) * value;
		m_TickerShape.set_widget_shape_center_position( pos_x, pos_y );
	}
	
}

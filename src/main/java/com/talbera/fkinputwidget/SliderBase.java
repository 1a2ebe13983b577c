/*
 * Shared logic for sliders: a base rectangle, a ticker shape, a normalized value in [0,1] mapped
 * onto a user range, and an optional listener told of each change. Pointer events convert
 * positions to logical units and ask the subclass's calc_value_from_ticker_pos for the new value,
 * then update_widget moves the ticker through update_ticker_pos. set_shape is expected before use,
 * and hit testing stays false until both shapes exist.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandlerManager;

public abstract class SliderBase extends WidgetBase
{
	public interface EventListener
	{
		public void on_slider_event(int event_id, SliderBase slider);
	}

	public void set_widget_event_listener(EventListener event_listener)
	{
		m_EventListener = event_listener;
	}
	
	/**
	 * Starts the ticker at the base's center and marks the base as pressed, so its debug drawing
	 * is an outline while the released ticker is filled.
	 */
	public void set_shape( WidgetShapeRect base_rect, WidgetShapeInterface ticker )
	{
		m_BaseShape = base_rect;
		m_TickerShape = ticker;
		
		float pos_x = base_rect.left() + base_rect.width() * 0.5f;
		float pos_y = base_rect.top() + base_rect.height() * 0.5f;
		m_TickerShape.set_widget_shape_center_position(pos_x, pos_y);
		
		m_BaseShape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_PRESS );
	}
	
	public void set_range( float range_min, float range_max )
	{
		m_RangeMin = range_min;
		m_RangeMax = range_max;
	}

	public void set_value(float value)
	{
		// Example: with range 10 to 20, value 17.5 gives 0.75, and get_value maps 0.75 back to
		// 17.5.
		m_Value = ( value - m_RangeMin ) / ( m_RangeMax - m_RangeMin );
	}

	public float get_value()
	{
		return m_RangeMin + ( m_RangeMax - m_RangeMin ) * m_Value;
	}

	protected abstract void update_ticker_pos(float value);
	protected abstract float calc_value_from_ticker_pos(float pos_x, float pos_y);
	
	@Override
	protected boolean on_pointer_event(PointerEvent pointerEvent,
			PointerEventHandlerManager pointerEventHandlerManager)
	{
		// Event ids not listed in the switch leave this false, so those events are not consumed.
		boolean is_consume = false;
	
		float pos_x = InputWidgetScreenScale.physical_to_logical_x( pointerEvent.get_pos_x() );
		float pos_y = InputWidgetScreenScale.physical_to_logical_y( pointerEvent.get_pos_y() );
		
		switch( pointerEvent.get_event_id() )
		{
		case 0:
			is_consume = true;
			m_TickerShape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_PRESS );
			// The ticker is not moved here; its new position is applied on the next update_widget.
			update_value( pos_x, pos_y );
			break;
		case 1:
			is_consume = true;
			m_TickerShape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_RELEASE );
			break;
		case 7:
		case 8:
		case 9:
			is_consume = true;
			update_value( pos_x, pos_y );
			break;
		}
		
		return is_consume;
	}
	
	protected void update_value(float pos_x, float pos_y)
	{
		if ( m_BaseShape != null )
		{
			m_Value = calc_value_from_ticker_pos( pos_x, pos_y );
			// The listener is notified on every press and drag event, even when the value has not
			// changed.
			if ( m_EventListener != null ) m_EventListener.on_slider_event( VALUE_CHANGED, this );
		}
	}
	
	@Override
	public void update_widget(float dt)
	{
		if ( m_BaseShape != null && m_TickerShape != null)
		{
			update_ticker_pos( m_Value  );
		}
	}
	
	@Override
	protected boolean is_include_pointer_impl(float px, float py)
	{
		boolean ret = false;
		
		if ( m_TickerShape != null && m_BaseShape != null )
		{
			// The ticker is tested as well because it can extend past the base rectangle.
			if (
					m_TickerShape.is_widget_shape_include_point( px, py ) ||
					m_BaseShape.is_widget_shape_include_point( px, py )
			){
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	public void debug_draw_widget_impl()
	{
		if ( m_BaseShape != null ) m_BaseShape.debug_draw();
		if ( m_TickerShape != null ) m_TickerShape.debug_draw();
	}
	

	public void debug_create_shape(
		float base_rect_left, float base_rect_top, float base_rect_right, float base_rect_bottom, int base_rect_colorRGBA,
		float ticker_width, float ticker_height, int ticker_colorRGBA )
	{
		WidgetShapeRect base_rect = new WidgetShapeRect();
		base_rect.init_by_diagonal_point( base_rect_left, base_rect_top, base_rect_right, base_rect_bottom );
		base_rect.set_color( base_rect_colorRGBA );

		WidgetShapeRect ticker = new WidgetShapeRect();
		// Only the ticker's size matters here, because set_shape moves it to the base center.
		ticker.init_by_size( 0.0f, 0.0f, ticker_width, ticker_height );
		ticker.set_color( ticker_colorRGBA );

		set_shape( base_rect, ticker );
	}

	private float m_RangeMin;
	private float m_RangeMax;
	
	// value:[0.0,1.0]
	private float m_Value;

	protected WidgetShapeRect m_BaseShape;
	protected WidgetShapeInterface m_TickerShape;
	
	private EventListener m_EventListener;
	
	/**
	 * Event id passed to on_slider_event.
	 */
	public static final int VALUE_CHANGED = 0;
}

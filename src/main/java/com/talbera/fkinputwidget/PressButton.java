/*
 * Button widget that turns pointer events into PRESS, TAP, RELEASE, HOLD and REPEAT messages for
 * one listener, each tagged with the widget id, and mirrors the press state onto an optional
 * shape. The shape supplies both the hit area and the drawing. Static factories build circle,
 * rectangle and sprite-rectangle buttons.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fksprite.SpriteGroup;

public class PressButton extends WidgetBase
{
	public interface EventListener
	{
		public void on_press_button_event(int event_id, int widget_id);
	}

	public void set_widget_event_listener(EventListener event_listener)
	{
		m_EventListener = event_listener;
	}

	public void set_button_shape(WidgetShapeInterface shape)
	{
		m_Shape = shape;
	}
	
	@Override
	protected boolean is_include_pointer_impl(float px, float py)
	{
		// With no shape, every point counts as inside, so the whole screen is the hit area.
		if ( m_Shape != null ) return m_Shape.is_widget_shape_include_point( px, py );
		else return true;
	}

	@Override
	public void reset_pointer()
	{
		super.reset_pointer();

		// Restores only the shape's released look; the listener gets no RELEASE message here.
		if ( m_Shape != null ) m_Shape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_RELEASE );
	}
	
	@Override
	protected boolean on_pointer_event(PointerEvent pointerEvent, PointerEventHandlerManager pointerEventHandlerManager )
	{	
		boolean is_consume = true;
		switch( pointerEvent.get_event_id() )
		{
		case 0:
			{
				issue_button_event( PRESS );

				if ( m_Shape != null ) m_Shape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_PRESS );
			}
			break;
		case 1:
			{
				// TAP fires only when the pointer is released inside the hit area while the widget
				// is visible, and it always comes before RELEASE; a release outside gives RELEASE
				// alone.
				if ( is_include_pointer( pointerEvent.get_pos_x(), pointerEvent.get_pos_y() ) ){
					issue_button_event( TAP );
				}

				issue_button_event( RELEASE );
				
				if ( m_Shape != null ) m_Shape.notify_widget_state( WidgetShapeInterface.WIDGET_STATE_RELEASE );
			}
			break;
		case 2:
			{
				issue_button_event( REPEAT );
			}
			break;
		case 3:
			{
				issue_button_event( HOLD );
			}
			break;
		default:
			is_consume = false;
			break;
		}
		
		return is_consume;
	}
	
	private void issue_button_event( int messageID )
	{
		// Messages are dropped when no listener is set; m_WidgetId lets one listener serve several
		// buttons.
		if ( m_EventListener != null ) m_EventListener.on_press_button_event( messageID, m_WidgetId );
	}
	
	@Override
	protected void draw_widget_impl(SpriteGroup spriteGroup)
	{
		if ( m_Shape != null ) m_Shape.draw_sprite( spriteGroup );
	}
	
	@Override
	public void debug_draw_widget_impl()
	{
		if ( m_Shape != null ) m_Shape.debug_draw();
	}
	
	/**
	 * The circle shape draws only through debug_draw, filled while the button is released and
	 * outlined while it is pressed.
	 */
	public static PressButton debug_create_circle_button(
			int widget_id,
			float center_x, float center_y, float radius,
			int colorRGBA)
	{
		PressButton button = new PressButton();		
		button.set_widget_id( widget_id );
		
		WidgetShapeCircle shape = new WidgetShapeCircle();
		shape.init( center_x, center_y, radius );
		shape.set_color( colorRGBA );
		
		button.set_button_shape( shape );
		
		return button;
	}
	
	public static PressButton debug_create_rect_button(
			int widget_id,
			float rect_left, float rect_top, float rect_width, float rect_height,
			int colorRGBA)
	{
		PressButton button = new PressButton();
		button.set_widget_id( widget_id );
		
		WidgetShapeRect shape = new WidgetShapeRect();
		shape.init_by_size( rect_left, rect_top, rect_width, rect_height );
		shape.set_color(colorRGBA);
		
		button.set_button_shape( shape );
		
		return button;
	}
	
	/**
	 * The rectangle is given by left, top, width and height, and the uv arguments are passed to
	 * WidgetShapeRectSprite with it.
	 */
	public static PressButton create_rect_sprite_button(
			int widget_id,
			float rect_left, float rect_top, float width, float height,
			float uv_left, float uv_top, float uv_right, float uv_bottom )
	{
		PressButton button = new PressButton();
		button.set_widget_id( widget_id );
		
		WidgetShapeRectSprite shape = new WidgetShapeRectSprite();
		shape.init( rect_left, rect_top, width, height,
				uv_left, uv_top, uv_right, uv_bottom );
		
		button.set_button_shape( shape );
		
		return button;
	}
	
	/**
	 * Message ids passed to EventListener.on_press_button_event, separate from the pointer event
	 * ids switched on above.
	 */
	public static final int PRESS  = 0;
	public static final int RELEASE = 1;
	public static final int HOLD    = 2;
	public static final int REPEAT  = 3;
	public static final int TAP    = 4;
	
	private EventListener m_EventListener;
	private WidgetShapeInterface m_Shape;
}

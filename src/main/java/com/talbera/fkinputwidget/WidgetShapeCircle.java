/*
 * Circle shape for widgets: an inclusive point-in-circle hit test, a movable center, and a debug
 * drawing that is filled while released and outlined while pressed; draw_sprite draws nothing.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fksprite.SpriteGroup;

public class WidgetShapeCircle implements WidgetShapeInterface
{

	public void init( float center_x, float center_y, float radius )
	{
		m_CenterX = center_x;
		m_CenterY = center_y;
		m_Radius = radius;
	}

	public void set_color( int colorRGBA ){
		m_ColorRGBA = colorRGBA;
	}
	
	public boolean is_widget_shape_include_point(float positionX, float positionY)
	{
		// Squared distances are compared, so no square root is needed, and a point exactly on the
		// rim counts as inside.
		float dx = m_CenterX - positionX;
		float dy = m_CenterY - positionY;
		return (dx * dx + dy * dy) <= m_Radius * m_Radius;
	}

	
	public void set_widget_shape_center_position(float centerX,
			float centerY) {
		m_CenterX = centerX;
		m_CenterY = centerY;
	}
	
	public void notify_widget_state(int state){
		m_WidgetState = state;
	}

	public void draw_sprite(SpriteGroup spriteGroup){}

	public void debug_draw()
	{
	    if ( m_WidgetState == WIDGET_STATE_RELEASE )
	    {
	        Debug2dDrawer.fill_circle( m_CenterX, m_CenterY, m_Radius, m_ColorRGBA );
	    }else{
	        Debug2dDrawer.draw_circle(m_CenterX, m_CenterY, m_Radius, m_ColorRGBA);
	    }
	}
	
	protected float m_CenterX;
	protected float m_CenterY;
	protected float m_Radius;
	
	protected int m_WidgetState = WIDGET_STATE_RELEASE;
	protected int m_ColorRGBA = 0xFFffffff;
}

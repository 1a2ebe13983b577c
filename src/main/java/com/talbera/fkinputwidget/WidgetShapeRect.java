/*
 * Rectangle shape that reuses FkRect for bounds, hit testing and centering, and adds a colour and
 * a press state. Debug drawing fills the rectangle while released and outlines it while pressed;
 * draw_sprite draws nothing.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fksprite.SpriteGroup;
import com.talbera.fktype.FkRect;

public class WidgetShapeRect extends FkRect implements WidgetShapeInterface
{
	
	public void set_color( int colorRGBA ){
		m_ColorRGBA = colorRGBA;
	}
	
	@Override
	public boolean is_widget_shape_include_point(float positionX, float positionY) {
		return super.is_include_point( positionX, positionY );
	}
	
	@Override
	public void set_widget_shape_center_position(float centerX, float centerY) {
		super.set_center_position( centerX, centerY );
	}
	
	public void notify_widget_state(int state){
		m_WidgetState = state;
	}
	
	@Override
	public void draw_sprite(SpriteGroup spriteGroup) {
	}
	
	@Override
	public void debug_draw() {

		if ( m_WidgetState == WIDGET_STATE_RELEASE )
		{
			// m_Left, m_Top, m_Right and m_Bottom are inherited from FkRect.
			Debug2dDrawer.fill_rect( m_Left, m_Top, m_Right, m_Bottom, m_ColorRGBA );
		}else{
			Debug2dDrawer.draw_rect( m_Left, m_Top, m_Right, m_Bottom, m_ColorRGBA );
		}
	}

	protected int m_ColorRGBA = 0xffffffff;
	protected int m_WidgetState = WIDGET_STATE_RELEASE;
}

/*
 * Shape contract for widgets: hit testing and centering in logical units, a release or press state
 * that drawing reads, and sprite and debug drawing.
 */
package com.talbera.fkinputwidget;

import com.talbera.fksprite.SpriteGroup;

public interface WidgetShapeInterface
{

	public boolean is_widget_shape_include_point( float positionX, float positionY );

	public void set_widget_shape_center_position( float centerX, float centerY );
	
	public static final int WIDGET_STATE_RELEASE = 0;
	public static final int WIDGET_STATE_PRESS = 1;
	public void notify_widget_state( int state );

	public void draw_sprite(SpriteGroup spriteGroup);
	public void debug_draw();
};

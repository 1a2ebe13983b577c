/*
 * Contract that WidgetList drives: the id, visibility and operation flags, the per-frame update,
 * the pointer handler to register with a PointerEventHandlerManager, and normal and debug drawing.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkinput.PointerEventHandlerInterface;
import com.talbera.fksprite.SpriteGroup;

public interface WidgetInterface
{
    public void set_widget_id( int widget_id );

	public void set_visible( boolean is_visible );
	public boolean is_visible();

	public void set_allow_user_operation( boolean isAllow );
	
	public void update_widget(float dt);
	
	public PointerEventHandlerInterface get_pointer_event_handler();
	
	public void draw_widget( SpriteGroup spriteGroup );
	public void debug_draw_widget();
};

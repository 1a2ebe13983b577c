/*
 * Keeps widgets in an FkList backed by a node pool sized at construction, and applies each group
 * operation to every widget by walking the list from its head. Typical use is to add the widgets,
 * register them with a PointerEventHandlerManager, then call update and the draw methods each
 * frame. Unregistering from the same manager detaches them.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fksprite.SpriteGroup;

public class WidgetList
{
	public WidgetList(int max){
		// The pool created here, with max nodes, bounds how many widgets the list can hold.
		m_Widgets = new FkList<WidgetInterface, Object>( FkListNode.create_list_node_pool( max ) );
	}
	
	public void add( WidgetInterface widget ){
		m_Widgets.add( widget );
	}
	
	public void set_visible( boolean is_visible )
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			widget.set_visible( is_visible );
		}
	}
	
	public void set_allow_user_operation( boolean isAllow ){
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			widget.set_allow_user_operation( isAllow );
		}
	}


	/**
	 * Registers the handler that each widget returns, which for WidgetBase is the widget itself.
	 */
	public void register_to_pointer_handler_manager(PointerEventHandlerManager handler_manager)
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			handler_manager.register_handler( widget.get_pointer_event_handler() );
		}
	}

	public void unregister_from_pointer_handler_manager(PointerEventHandlerManager handler_manager)
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			handler_manager.unregister_handler( widget.get_pointer_event_handler() );
		}
	}

	/**
	 * dt is forwarded unchanged; JoyStick uses it to advance its return spring, while sliders
	 * reposition their tickers on each call.
	 */
	public void update(float dt)
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			widget.update_widget( dt );
		}
	}

	public void draw_sprite( SpriteGroup spriteGroup )
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			widget.draw_widget( spriteGroup );
		}
	}

	public void debug_draw()
	{
		FkListNode<WidgetInterface, Object> node = m_Widgets.get_head();
		for ( ; node != null; node = node.get_next() )
		{
			WidgetInterface widget = node.get_object();
			widget.debug_draw_widget();
		}
	}
    
    private FkList<WidgetInterface,Object> m_Widgets;
}

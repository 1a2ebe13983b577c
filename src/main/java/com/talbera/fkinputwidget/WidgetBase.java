/*
 * Common base for input widgets, each acting as its own pointer event handler. A pointer is
 * admitted only when the widget is visible and allows user operation, the point lies inside the
 * subclass's hit area after physical-to-logical conversion, and no pointer is already captured by
 * this widget. Drawing and hit tests are skipped while the widget is hidden, and subclasses supply
 * the hit shape and the drawing.
 */
package com.talbera.fkinputwidget;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkinput.PointerEventHandlerInterface;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fksprite.SpriteGroup;

public abstract class WidgetBase extends PointerEventHandler
	implements WidgetInterface
{

    public void set_widget_id( int widget_id )
    {
        m_WidgetId = widget_id;
    }

	public void set_visible( boolean is_visible )
	{
		m_Visible = is_visible;
	}
	public boolean is_visible()
	{
		return m_Visible;
	}

	public void set_allow_user_operation( boolean isAllow ){
		m_allowUserOperation = isAllow;
	}
	
	public void reset_pointer() {}
	
	public PointerEventHandlerInterface get_pointer_event_handler(){
		return this;
	}
	
	public void update_widget(float dt){}

	@Override
	protected boolean allow_capture(InputMessagePointer inputMessagePointer, PointerEventHandlerManager pointerEventHandlerManager )
	{
		// Refusing a second capture keeps each widget driven by one pointer at a time.
		return (
				0 == pointerEventHandlerManager.count_captured_pointer( this ) &&
				m_Visible
				);
	}
	
	@Override
	protected boolean is_deal_message(InputMessagePointer inputMessagePointer,
			PointerEventHandlerManager pointerEventHandlerManager) {
		return (
			m_allowUserOperation &&
			is_include_pointer( inputMessagePointer.get_position_x(), inputMessagePointer.get_position_y() )
			);
	}

	@Override
	protected boolean on_pointer_event(PointerEvent pointerEvent,
			PointerEventHandlerManager pointerEventHandlerManager) {return false;}
	
	final protected boolean is_include_pointer(float px, float py)
	{
		if ( m_Visible ){
			// Hit areas are defined in logical units, so incoming physical positions are converted
			// first.
			float pos_x = InputWidgetScreenScale.physical_to_logical_x( px );
			float pos_y = InputWidgetScreenScale.physical_to_logical_y( py );
			return is_include_pointer_impl( pos_x, pos_y );
		}
		return false;
	}
	
	// 基底クラスでは何も描画しない。派生クラスごとに画像リソースのインターフェイスが異なるため、
	// 派生クラスでdraw_widget_implをoverrideして描画する。
	final public void draw_widget( SpriteGroup spriteGroup )
	{
		if ( m_Visible ) draw_widget_impl( spriteGroup );
	}
	
	final public void debug_draw_widget()
	{
		if ( m_Visible ) debug_draw_widget_impl();
    }
	
	protected void draw_widget_impl( SpriteGroup spriteGroup ){}
	protected void debug_draw_widget_impl(){}

	// ex)buttonなら当たり判定はconvexだが、sliderなら別の場所だったりする。
	abstract protected boolean is_include_pointer_impl(float px,float py);
    
    /**
     * Id passed to listeners, for example by PressButton.
     */
    protected int m_WidgetId;
    protected boolean m_Visible = true;
	protected boolean m_allowUserOperation = true;
};

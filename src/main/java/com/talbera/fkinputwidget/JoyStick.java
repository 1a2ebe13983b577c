/*
 * Virtual analog stick: a pointer captured inside the input radius drags a tilt whose direction
 * and length, capped at the tilt radius, are kept in logical units. While the stick is held, the
 * tilt follows the pointer directly; once released, update_widget lets the SmoothStepFloat spring
 * it back toward zero. Each update turns the current tilt into x and y values that are zero inside
 * the dead zone and reach at most 1 in size at the tilt radius. Values read through get_value_x
 * and get_value_y are recomputed only in update_widget, so they reflect a drag after the next
 * update.
 */
package com.talbera.fkinputwidget;

import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fkmath.SmoothStepFloat;

public class JoyStick extends WidgetBase
{
    
    /**
     * The origin and all radii are in logical units, and the dead zone must stay below the tilt
     * radius because their difference is the divisor that scales the output.
     */
    public void init(
			float stick_origin_x,
            float stick_origin_y,
			float input_radius,
            float tilt_radius,
            float dead_zone_radius,
            float stick_spring_k
	)
	{
        
		m_StickOriginX = stick_origin_x;
		m_StickOriginY = stick_origin_y;
		m_StickInputRadius = input_radius;
        m_StickTiltRadius = tilt_radius;
		m_DeadZone = dead_zone_radius;

		// A target of zero is what makes the released stick return to the center.
		m_CurrentTilt.set_target( 0.0f );
		m_CurrentTilt.set_spring( stick_spring_k );
	}

    @Override
    public void reset_pointer()
    {
        // Drops the hold and zeroes the tilt and the output values at once, with no spring-back.
        m_State = STATE_RELEASE;
        m_CapturePosX = 0.0f;
        m_CapturePosY = 0.0f;
        m_TiltDirX = 0.0f;
        m_TiltDirY = 0.0f;
        m_CurrentTilt.reset();
        m_ValueX = 0.0f;
        m_ValueY = 0.0f;
    }

    public float get_value_x(){
        return m_ValueX;
    }
    
    public float get_value_y(){
        return m_ValueY;
    }
	
    public void set_stick_spring( float spring_k ){
        m_CurrentTilt.set_spring( spring_k );
    }
    
    @Override
	protected boolean on_pointer_event(PointerEvent pointerEvent, PointerEventHandlerManager pointerEventHandlerManager )
	{
		boolean is_consume = true;
		switch( pointerEvent.get_event_id() ){
		case 0:
                m_State = STATE_HOLD;
                // Zeroing the velocity stops any return motion, so the grabbed stick keeps its
                // current tilt.
                m_CurrentTilt.set_velocity( 0.0f );
    			float tilt = m_CurrentTilt.get_value();
                // The capture point is shifted back by the current tilt, so grabbing a stick that
                // is still returning continues from its present offset instead of jumping to zero.
                // Logical units, like the origin and radii.
                m_CapturePosX = InputWidgetScreenScale.physical_to_logical_x( pointerEvent.get_capture_pos_x() ) - m_TiltDirX * tilt;
                m_CapturePosY = InputWidgetScreenScale.physical_to_logical_y( pointerEvent.get_capture_pos_y() ) - m_TiltDirY * tilt;
				break;
		case 1:
                m_State = STATE_RELEASE;
				break;
		case 7:
        case 8:
        case 9:
            on_drag( pointerEvent );
            break;
		default:
			is_consume = false;
			break;
		}
		return is_consume;
	}
    
	public void update_widget(float dt)
	{
		// The spring only advances while released; during a hold, on_drag sets the tilt directly.
		if ( m_State == STATE_RELEASE ){ m_CurrentTilt.update( dt ); }
        calc_stick_value();
	}

    
    private void calc_stick_value()
    {
		float tilt = m_CurrentTilt.get_value();

        if ( tilt > m_DeadZone ){

            // Example: tilt radius 100, dead zone 20 and tilt 60 along direction (0.6, 0.8) give
            // percent 0.5, x 0.3 and y -0.4, since y is negated to run opposite to screen y.
            float percent = ( tilt - m_DeadZone ) / ( m_StickTiltRadius - m_DeadZone );
            m_ValueX =  m_TiltDirX * percent;
            m_ValueY = -m_TiltDirY * percent;
            
        }else{
           
            m_ValueX = 0;
            m_ValueY = 0;
        }
    }

    private void on_drag(PointerEvent pointerEvent)
    {
		float x = InputWidgetScreenScale.physical_to_logical_x( pointerEvent.get_pos_x() ) - m_CapturePosX;
		float y = InputWidgetScreenScale.physical_to_logical_y( pointerEvent.get_pos_y() ) - m_CapturePosY;
		// A drag offset of (30, 40) gives tilt 50 and direction (0.6, 0.8); with a tilt radius of
		// 40 the length is capped at 40 and the direction is kept.
		float tilt = FloatMath.sqrt(x * x + y * y);
		if (!FkMisc.near_zero(tilt)) {
			x = x / tilt;
			y = y / tilt;
			tilt = Math.min(tilt, m_StickTiltRadius);
		} else {
			x = 0.0f;
			y = 0.0f;
		}
		
		m_CurrentTilt.set_value(tilt);
		m_TiltDirX = x;
		m_TiltDirY = y;
    }  
    
    @Override
	protected boolean is_include_pointer_impl( float px, float py )
	{
		// Inclusive circle test against the input radius, done in logical units because
		// is_include_pointer has already converted the point.
		float dx = px - m_StickOriginX;
		float dy = py - m_StickOriginY;
		return ( dx*dx + dy*dy <= m_StickInputRadius*m_StickInputRadius );
	}
    
    public void debug_draw_widget_impl()
	{
		Debug2dDrawer.draw_circle( m_StickOriginX, m_StickOriginY, m_StickTiltRadius, 0xffff0080 );
        Debug2dDrawer.draw_circle( m_StickOriginX, m_StickOriginY, m_StickInputRadius , 0xff0000ff );
        Debug2dDrawer.draw_circle( m_StickOriginX, m_StickOriginY, m_DeadZone, 0x00ff00ff );

		float tilt = m_CurrentTilt.get_value();
        Debug2dDrawer.fill_circle( m_StickOriginX + m_TiltDirX * tilt, m_StickOriginY + m_TiltDirY * tilt, 20.0f, 0xFF000080 );
	}

    private SmoothStepFloat m_CurrentTilt = new SmoothStepFloat();
    
	private float m_CapturePosX;
	private float m_CapturePosY;
    
	private float m_TiltDirX;
	private float m_TiltDirY;
    
	private float m_StickOriginX;
	private float m_StickOriginY;    
	private float m_StickInputRadius;
    private float m_StickTiltRadius;
	private float m_DeadZone;
	
    private int m_State;

	private static final int STATE_RELEASE = 0;
	private static final int STATE_HOLD = 1;

    private float m_ValueX;
    private float m_ValueY;
};

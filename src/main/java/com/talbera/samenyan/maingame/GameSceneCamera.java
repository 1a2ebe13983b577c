/*
 * Orbit camera that follows a pivot point, with the pivot, zoom and yaw each held in a smoothing
 * object advanced by update. The base class builds the eye position, view and projection from the
 * values this class returns through get_look_at_position, get_zoom and get_yaw. Since zoom scales
 * the projection, update rebuilds it every call. The pinch and drag handlers return false and
 * change nothing.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventPinchInfo;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.SmoothStepAngle;
import com.talbera.fkmath.SmoothStepFloat;
import com.talbera.fkmath.SmoothStepVector3;
import com.talbera.samenyan.camera.CameraInterface;

// ゲーム画面カメラ
public class GameSceneCamera extends GameSceneCameraBase
{
	//-------------------------------------------------
	// 00. 変数宣言
	//-------------------------------------------------
	private SmoothStepVector3 m_pivot = new SmoothStepVector3( );
	/**
	 * Assigned in the constructor before update_projection runs, because update_projection calls
	 * get_zoom, which reads this field.
	 */
	private SmoothStepFloat m_zoom;
	private SmoothStepAngle m_yaw;

	//-------------------------------------------------
	// 01. 初期化/開放
	//-------------------------------------------------
	public GameSceneCamera( )
	{
		m_pivot.set_spring( 20.0f );

		m_zoom = new SmoothStepFloat( );
		// Zoom 0.3 scales the projection's x and y terms to 0.3, so about 3.3 times more of the
		// scene fits on screen than with the base default of 1.
		m_zoom.reset( 0.3f );
		m_zoom.set_spring( 20.0f );

		m_yaw = new SmoothStepAngle( );
		m_yaw.reset( 0.0f );
		m_yaw.set_spring( 16.0f );

		// Builds the first projection from the initial zoom, since no update has run yet.
		update_projection();
	}

	//-------------------------------------------------
	// 02. reset
	//-------------------------------------------------
	public void reset_pivot( FkVector3 pivot )
	{
		m_pivot.reset( pivot );
	}

	//-------------------------------------------------
	// 03. update
	//-------------------------------------------------
	public void update( float dt )
	{
		m_pivot.update( dt );
		m_zoom.update( dt );
		m_yaw.update( dt );
		update_projection(); // 視野角変化を反映
	}

	//-------------------------------------------------
	// +. get_look_at_position
	//-------------------------------------------------
	@Override
	public void get_look_at_position( FkVector3 out )
	{
		m_pivot.get_value( out );
		// The look-at point is the pivot raised by LOOK_AT_HEIGHT; get_eye_position adds its orbit
		// offset to this same point, so eye and target move together.
		out.set_y( out.y() + LOOK_AT_HEIGHT );
	}

	//-------------------------------------------------
	// +. event handler
	//-------------------------------------------------
	public boolean on_pinch( PointerEventPinchInfo pinch )
	{
		return false;
	}
	public boolean on_drag( PointerEvent evt )
	{
		return false;
	}

	//-------------------------------------------------
	// +. debug info
	//-------------------------------------------------
	@Override
	public void inherit( CameraInterface parent )
	{
	}
	@Override
	public void debug_render_3d( )
	{
	}

	//-------------------------------------------------
	// +. get_zoom, get_yaw
	//-------------------------------------------------
	@Override
	protected float get_zoom()
	{
		return m_zoom.get_value();
	}
	@Override
	protected float get_yaw()
	{
		return m_yaw.get_value();
	}
}

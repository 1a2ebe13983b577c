/*
 * Abstract orbit camera behind CameraInterface. The eye starts at the offset (0, 50, -30), is
 * rotated by pitch about x and yaw about y, then moved onto the look-at point supplied by the
 * subclass. The view matrix looks from eye to target with Y as up, and the projection is a
 * 35-degree perspective with near plane 2 and far plane 500, its x and y terms multiplied by zoom.
 * m_projection is cached and rebuilt only by update_projection, which runs on surface change or
 * when a subclass calls it.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.camera.CameraInterface;

abstract class GameSceneCameraBase implements CameraInterface
{
	//-------------------------------------------------
	// 00. 変数宣言
	//-------------------------------------------------
	protected FkMatrix m_projection = new FkMatrix();

	protected static final float CAMERA_DISTANCE = 50.0f;
	protected static final float DEFAULT_PITCH = 31.0f;
	protected static final float LOOK_AT_HEIGHT = 0.1f;
	protected static final float CAMERA_FOV_Y = (float)Math.toRadians( 35 );

	public GameSceneCameraBase( )
	{
	}

	//-------------------------------------------------
	// +. get_eye_position
	//-------------------------------------------------
	@Override
	public void get_eye_position( FkVector3 eye )
	{
		// The offset has length sqrt(50^2 + 30^2), about 58.3, which stays the distance to the
		// look-at point whatever the rotation.
		eye.set( 0 , CAMERA_DISTANCE , -CAMERA_DISTANCE*0.60f );

		// pitch,yaw回転
		FkQuaternion ry = FkQuaternion.alloc();
		FkQuaternion rp = FkQuaternion.alloc();
		rp.rotation_x( (float)Math.toRadians( get_pitch() ) );
		ry.rotation_y( (float)Math.toRadians( get_yaw() ) );
		// Pitch and yaw are combined into one quaternion so the offset is rotated once.
		ry.multiply( rp );
		eye.transform_quaternion( ry );

		// 注視点を基準にした位置にする
		FkVector3 lookat = FkVector3.alloc();
		get_look_at_position( lookat );
		eye.add( lookat );

		FkVector3.free( lookat );
		FkQuaternion.free( rp );
		FkQuaternion.free( ry );
	}

	//-------------------------------------------------
	// +. event handler
	//-------------------------------------------------
	@Override
	public void on_surface_changed( int width, int height )
	{
		update_projection();
	}

	//-------------------------------------------------
	// +. update_projection
	//-------------------------------------------------
	protected void update_projection()
	{
		float aspect = GraphicsGlobal.get_screen_aspect();
		// The aspect ratio is read at each call, so after a size change the matrix is stale until
		// this runs again.
		m_projection.perspective_fov_right( CAMERA_FOV_Y, aspect, 2.0f, 500.0f );

		float zoom = get_zoom();
		// Multiplying the [0][0] and [1][1] terms by zoom narrows the view when zoom is above 1
		// and widens it below 1, leaving depth unchanged.
		m_projection.set( 0, 0, m_projection.at(0,0)*zoom );
		m_projection.set( 1, 1, m_projection.at(1,1)*zoom );
	}

	//-------------------------------------------------
	// 99. get_yaw, get_zoom, get_pitch
	//-------------------------------------------------
	protected abstract float get_yaw();

	protected float get_zoom()
	{
		return 1.0f;
	}
	protected float get_pitch()
	{
		return DEFAULT_PITCH;
	}

	@Override
	public void get_view_projection_matrix( FkMatrix result )
	{
		// result first holds the view matrix and is then overwritten with its product with
		// m_projection.
		get_view_matrix( result );
		FkMatrix.multiply( result, m_projection, result );
	}

	//-------------------------------------------------
	// get_view_matrix
	//-------------------------------------------------
	@Override
	public void get_view_matrix( FkMatrix result )
	{   
		// get_eye_position fetches the look-at point itself, so the look-at point is computed
		// twice per call.
		FkVector3 eye = FkVector3.alloc();
		FkVector3 lookat = FkVector3.alloc();
		get_eye_position( eye );
		get_look_at_position( lookat );
		result.look_at_right( eye, lookat, FkVector3.Y );
		FkVector3.free( eye );
		FkVector3.free( lookat );
	}

  @Override
  public void debug_print_HUD( )
  {
  }
}

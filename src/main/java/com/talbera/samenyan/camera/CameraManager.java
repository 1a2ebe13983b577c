/*
 * Holds the single camera manager that decides which camera feeds the renderer: a game camera set
 * from outside, and a current camera used for shader uniforms, which here always follows the game
 * camera because is_debug_camera returns false. update_view_volume builds a view volume from the
 * game camera. apply_to_shader then uploads the current camera's view-projection matrix and eye
 * position and copies that volume into a second one read on the render side, so each side has its
 * own copy. swap_render_buffer saves the look-at point for the debug axis drawn by
 * debug_render_3d. get_instance returns null until create_instance runs.
 */
package com.talbera.samenyan.camera;

import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.ViewVolume;

//カメラマネージャ

public class CameraManager {
	//シングルトン
	static private CameraManager	m_singletonInstance;

	//インスタンス管理
	static public void create_instance()
	{
		// Calling this again replaces any earlier instance with fresh state.
		m_singletonInstance = new CameraManager();
		m_singletonInstance.init();
	}
	static public CameraManager get_instance() { return m_singletonInstance; }
	/**
	 * After release, get_instance returns null until create_instance runs again.
	 */
	static public void release_instance() { m_singletonInstance = null; }

	//--

	//ゲームカメラ
	private CameraInterface	m_gameCamera;
	//現在カメラ
	private CameraInterface m_currentCamera;

	//デバッグ機能
	public boolean	m_showPivot = false;
	public boolean	m_printHUD = false;
	public boolean	m_showViewVolume = false;
	/**
	 * Look-at point copied in swap_render_buffer, so debug_render_3d reads this vector and does
	 * not query the camera.
	 */
	private FkVector3	m_pivotForDebugRender;
	public	boolean	m_debugRender3d = false;

	//ビューボリューム
	private	ViewVolume	m_viewVolumeForGameThread;
	/**
	 * Two volumes, so one can be rebuilt while the render side reads the copy made in
	 * apply_to_shader.
	 */
	private ViewVolume	m_viewVolumeForRenderThread;


	//--------------------------------------------
	//初期化
	private void init()
	{
		m_pivotForDebugRender = new FkVector3();

		m_currentCamera = null;

		m_viewVolumeForGameThread = new ViewVolume();
		m_viewVolumeForRenderThread = new ViewVolume();
	}



	//--------------------------------------------
	//サーフェスサイズ変更
	public void on_surface_changed( int width, int height )
	{
	}


	//ゲームカメラ(デバッグカメラ以外のカメラ)を設定する
	public void set_game_camera( CameraInterface camera )
	{
		m_gameCamera = camera;

		//デバッグカメラが有効ならバインドしない
		if ( !is_debug_camera() ) {
			// Because is_debug_camera returns false, the current camera always follows. Passing
			// null clears both, and apply_to_shader then stops changing uniforms.
			m_currentCamera = m_gameCamera;
		}
	}
	public	CameraInterface get_game_camera()
	{
		return m_gameCamera;
	}



	//更新
	public void update( float dt )
	{
	}

	//ビューボリューム更新
	public void update_view_volume()
	{
		if ( m_gameCamera != null ) {
			// The temporary matrix comes from a pool and is freed right after use. With no game
			// camera the previous volume is kept.
			FkMatrix matVP = FkMatrix.alloc();
			m_gameCamera.get_view_projection_matrix( matVP );
			m_viewVolumeForGameThread.set_view_volume_by_view_projection_matrix( matVP );	
			FkMatrix.free( matVP );
		}
	}

	//ゲーム表示用ビューボリューム取得
	public ViewVolume	get_view_volume_for_game()
	{
		return m_viewVolumeForGameThread;
	}

	//レンダリング用ビューボリューム取得
	public ViewVolume	get_view_volume_for_render()
	{
		return m_viewVolumeForRenderThread;
	}

	//デバッグカメラのスティック制御
	public void debug_camera_on_stick_control( float dt, float v, float h, float panX, float panY, float alphaX, float alphaY )
	{

	}



	//シェーダに適用
	public void apply_to_shader()
	{
		if ( m_currentCamera != null ) {
			//--ビュー射影行列
			FkMatrix matVP = FkMatrix.alloc();
			m_currentCamera.get_view_projection_matrix( matVP );
			ShaderUniformVariables.set_view_projection_matrix( matVP );

			FkMatrix.free( matVP );

			//--カメラの位置
			FkVector3	eyePos = FkVector3.alloc();
			m_currentCamera.get_eye_position( eyePos );
			ShaderUniformVariables.set_eye_position( eyePos );
			FkVector3.free( eyePos );

			//スレッド分離のためレンダリング用ビューボリュームに値を転送
			m_viewVolumeForRenderThread.copy_from( m_viewVolumeForGameThread );
		}
	}

	//現在のカメラのビュー行列を取得 or 単位行列
	public void get_view_matrix( FkMatrix mat )
	{
		if ( m_currentCamera != null ) {
			m_currentCamera.get_view_matrix( mat );
		}
		else {
			// Without a camera the view is the identity, so world and view space coincide.
			mat.identity();
		}
	}

	//現在のカメラ位置を取得（カメラがなければ原点）
	public void get_eye_position( FkVector3 pos )
	{
		if ( m_currentCamera != null ) {
			m_currentCamera.get_eye_position( pos );
		}
		else {
			pos.set( 0, 0, 0 );
		}
	}



	//デバッグ描画用に現在のカメラの注視点を保存する
	public void swap_render_buffer()
	{
		if ( m_currentCamera != null ) {
			// The look-at point is written into the stored vector in place, with no allocation
			// each frame.
			m_currentCamera.get_look_at_position( m_pivotForDebugRender );
		}
	}



	//--
	//デバッグ描画系
	public void debug_render_3d()
	{
		if ( m_showPivot ) {
			//注視点表示
			FkVector3 pivot = m_pivotForDebugRender;
			FkMatrix m = FkMatrix.alloc();
			m.translation( pivot );
			LinePrimitiveDrawer.draw_axis( m, 1.0f, 255 );
			FkMatrix.free( m );

		}

		if ( m_showViewVolume ) {
			//ビューボリューム表示
			LinePrimitiveDrawer.draw_view_volume( m_viewVolumeForRenderThread, 0x00ff00ff );
		}

		//ゲームカメラの3D表現を描画
		if ( m_debugRender3d ) {
			// Set this flag only while a game camera is set, as it is called without a null check.
			m_gameCamera.debug_render_3d();
		}
	}
	
	//2D情報描画
	public void debug_render_2d()
	{
	}

	//デバッグ情報HUD表示
	public void debug_print_HUD()
	{
		if ( m_printHUD ) {
			FkVector3 pivot = FkVector3.alloc();
			// Needs a current camera whenever m_printHUD is on.
			m_currentCamera.get_look_at_position( pivot );

			FkVector3.free( pivot );
		}
	}	
	





	//----------------------------------------------------
	//デバッグカメラ関連インターフェース

	//デバッグカメラ関連
	public void debug_camera_enable( boolean f )
	{
	}

	//デバッグカメラインターフェース
	public boolean is_debug_camera()
	{
		// Always false, so set_game_camera always binds the game camera as current.
		return false;
	}
	//デバッグカメラ制御用UIを登録
	public void debug_widgets_register_to( PointerEventHandlerManager pointerHandlerManager )
	{
	}
	//デバッグカメラ制御用UIの登録を解除
	public void debug_widgets_unregister_from( PointerEventHandlerManager pointerHandlerManager )
	{
	}
	//スライダより値を取得
	public float get_slider_value() { return 0; }
	//スライダに値を設定
	public void set_slider_value( float v )
	{
	}


}

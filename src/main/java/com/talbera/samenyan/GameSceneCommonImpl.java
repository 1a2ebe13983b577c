package com.talbera.samenyan;

import com.talbera.fkgraphics.Debug2dDrawer;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.camera.CameraManager;

/**
 * Gives concrete scenes the shared per-frame work. Phase 0 advances the screen fader, camera and
 * sound by dt. Phase 1 pushes the camera to the shaders, then swaps the render buffers of the
 * fader, camera, sprite display list and toast sprites. The on-pause variants touch only the
 * camera. Static helpers set up and finish the phase-0 render and install a two-light test setup;
 * starting and ending a scene, input, dialogs and phase-0 rendering are left to subclasses.
 */
public abstract class GameSceneCommonImpl implements GameSceneInterface
{
	@Override
	public void suspend()
	{
	}
	
	@Override
	public void resume()
	{
	}
	
	@Override
	public void update_phase_0(float dt, float frame_step_value)
	{
		SameNyanGlobal.get_instance().get_screen_fader().update(dt);
		CameraManager.get_instance().update(dt);
		SoundManagerSameNyan.get_instance().update(dt);
	}
	
	@Override
	public void update_phase_1()
	{
		CameraManager.get_instance().apply_to_shader();
		
		SameNyanGlobal.get_instance().get_screen_fader().swap_render_buffer();
		CameraManager.get_instance().swap_render_buffer();
		
		SameNyanGlobal.get_instance().get_sprite_display_list().swap();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().swap();

		FkMatrix mat_v = FkMatrix.alloc();
		CameraManager.get_instance().get_view_matrix( mat_v );
		FkMatrix.free(mat_v);		
		
	}
	
	@Override
	public void update_phase_0_on_pause(float dt,
			float frame_step_value) {
		
		CameraManager.get_instance().update(dt);
	}

	@Override
	public void update_phase_1_on_pause() {
		
		CameraManager.get_instance().apply_to_shader();
		CameraManager.get_instance().swap_render_buffer();		
	}

	@Override
	public void render_phase_1()
	{
	}
	
	
	protected static void render_phase_0_default_setup()
	{
		FkGlUtil.set_default_state();
		FkGlUtil.clear_color_and_depth_buffer();
		debug_render_3d_grid();
		
		TextureManager.get_instance().clear_all_texture_bind();
	}
	
	protected static void render_phase_0_default_debug_3d_render_finalize()
	{
		CameraManager.get_instance().debug_render_3d();
	}
	
	protected static void debug_print_HUD()
	{
	}
	
	protected static void debug_render_3d_grid()
	{		
	}
	
	protected static void set_test_light()
	{
		// These are pooled temporaries: each alloc is paired with the free at the end of the
		// method, after both lights are set.
		FkQuaternion Q = FkQuaternion.alloc();
		FkVector3 V = FkVector3.alloc();


		V.set(0,0,-1);
		// Light 0 points along (0,0,-1) rotated by -35 degrees about X and 90 degrees about Y;
		// light 1 below uses -30 and 180 degrees.
		Q.rotation_xyz( (float)Math.toRadians(-35), (float)Math.toRadians(90), 0 );
		V.transform_quaternion( Q );
		ShaderUniformVariables.set_directional_light_dir( V, 0 );
		ShaderUniformVariables.set_directional_light_color( 1,1,1, 1.2f,  1,1,1, 0.4f, 0);


		V.set(0,0,-1);
		Q.rotation_xyz( (float)Math.toRadians(-30),(float)Math.toRadians(180), 0 );
		V.transform_quaternion( Q );
		ShaderUniformVariables.set_directional_light_dir( V, 1 );
		ShaderUniformVariables.set_directional_light_color( 1,0,0, 0,0,0, 1, 0, 1);
		
		FkQuaternion.free(Q);
		FkVector3.free(V);

		ShaderUniformVariables.set_ambient_color(1,0,0,0);
	}
	
	protected static void render_phase_0_default_finalize()
	{
		// The camera's 2D debug output and the fader are drawn inside one begin/end pair, with the
		// fader issued after the debug output.
		Debug2dDrawer.begin();
		CameraManager.get_instance().debug_render_2d();
		SameNyanGlobal.get_instance().get_screen_fader().render();
		Debug2dDrawer.end();
	}
}

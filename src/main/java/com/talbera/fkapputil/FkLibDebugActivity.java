/*
 * Mirrors static debug flags of the graphics, model-data, motion and sound modules into checkboxes
 * of the fkapp_debug_activity layout. onResume writes each flag's current value into its checkbox,
 * and onPause reads every checkbox back into the same flag. The flags are static fields, so
 * changes made here apply to the whole process once the screen is paused. onCreate must install
 * the layout before onResume runs, because every id used below refers to a view in that layout.
 */
package com.talbera.fkapputil;

import android.os.Bundle;
import android.view.View;

import com.talbera.fkgraphics.FkGraphicsDebugOptions;
import com.talbera.fkmodeldata.FkModelDataDebugOptions;
import com.talbera.fkmotion.FkMotionDebugOptions;
import com.talbera.fksound.FkSoundDebugOptions;

/**
 * Abstract, so a concrete subclass is what gets launched; the click handler it inherits is
 * overridden below with an empty body.
 */
abstract public class FkLibDebugActivity extends FkActivityBaseAndroidView {
	@Override
	protected void onResume() {
		// The base onResume runs first, then each checkbox is loaded from its flag's value at this
		// moment.
		super.onResume();
		set_check(R.id.fkda_graphics_disable_texture_bind, FkGraphicsDebugOptions.disableTextureBind);
		set_check(R.id.fkda_graphics_disable_texture_bind_cache, FkGraphicsDebugOptions.disableTextureBindCache);
		set_check(R.id.fkda_graphics_skip_dir_light, FkGraphicsDebugOptions.skipDirectionalLight);
		set_check(R.id.fkda_graphics_skip_dir_light_transfer, FkGraphicsDebugOptions.skipDirectionalLightParamTransfer);

		// Each id pushed here is read back in onPause into the same field, so a new option needs a
		// matching line in both methods.
		set_check(R.id.fkda_modeldata_skip_submesh_draw_kick, FkModelDataDebugOptions.skipSubmeshDrawKick);
		set_check(R.id.fkda_modeldata_skip_submesh_draw, FkModelDataDebugOptions.skipSubmeshDraw);
		set_check(R.id.fkda_modeldata_skip_submesh_shader_setup, FkModelDataDebugOptions.skipSubmeshSahderSetup);
		set_check(R.id.fkda_modeldata_skip_restore_state, FkModelDataDebugOptions.skipDisablingVertexAttrArray);
		set_check(R.id.fkda_modeldata_no_lighting, FkModelDataDebugOptions.forcePrelighting);		
		set_check(R.id.fkda_modeldata_draw_wireframe, FkModelDataDebugOptions.wireFrame);	

		set_check(R.id.fkda_modeldata_skip_lighting_shader_param, FkModelDataDebugOptions.skipLightingShaderParam);

		set_check(R.id.fkda_modeldata_skip_matrix_palette_setup, FkModelDataDebugOptions.skipMatrixPaletteSetup);
		set_check(R.id.fkda_modeldata_skip_matrix_palette_transfer, FkModelDataDebugOptions.skipMatrixPaletteTransfer);
		set_check(R.id.fkda_modeldata_unroll_matrix_palette_copy, FkModelDataDebugOptions.skipSubmeshShaderSetupSetRenderState);
		set_check(R.id.fkda_modeldata_skip_submesh_texture_setup, FkModelDataDebugOptions.skipSubmeshShaderSetupTexture);

		set_check(R.id.fkda_motion_skip_apply, FkMotionDebugOptions.skipMotionApply);
		set_check(R.id.fkda_motion_no_blend, FkMotionDebugOptions.noBlend);

		set_check(R.id.fkda_audio_skip_playback, FkSoundDebugOptions.skipPlayback);
	}

	@Override
	protected void onPause() {
		// Flags are written only on pause, so toggling a checkbox has no effect until the activity
		// leaves the foreground.
		super.onPause();
		FkGraphicsDebugOptions.disableTextureBind = is_checked(R.id.fkda_graphics_disable_texture_bind);
		FkGraphicsDebugOptions.disableTextureBindCache = is_checked(R.id.fkda_graphics_disable_texture_bind_cache);
		FkGraphicsDebugOptions.skipDirectionalLight = is_checked(R.id.fkda_graphics_skip_dir_light);
		FkGraphicsDebugOptions.skipDirectionalLightParamTransfer = is_checked(R.id.fkda_graphics_skip_dir_light_transfer);


		
		FkModelDataDebugOptions.skipSubmeshDrawKick = is_checked(R.id.fkda_modeldata_skip_submesh_draw_kick);
		FkModelDataDebugOptions.skipSubmeshDraw = is_checked(R.id.fkda_modeldata_skip_submesh_draw);
		FkModelDataDebugOptions.skipSubmeshSahderSetup = is_checked(R.id.fkda_modeldata_skip_submesh_shader_setup);
		FkModelDataDebugOptions.skipDisablingVertexAttrArray = is_checked(R.id.fkda_modeldata_skip_restore_state);
		FkModelDataDebugOptions.forcePrelighting = is_checked(R.id.fkda_modeldata_no_lighting);
		FkModelDataDebugOptions.skipLightingShaderParam = is_checked(R.id.fkda_modeldata_skip_lighting_shader_param);

		FkModelDataDebugOptions.skipMatrixPaletteSetup = is_checked(R.id.fkda_modeldata_skip_matrix_palette_setup);
		FkModelDataDebugOptions.skipMatrixPaletteTransfer = is_checked(R.id.fkda_modeldata_skip_matrix_palette_transfer);
		FkModelDataDebugOptions.skipSubmeshShaderSetupSetRenderState = is_checked(R.id.fkda_modeldata_unroll_matrix_palette_copy);
		FkModelDataDebugOptions.skipSubmeshShaderSetupTexture = is_checked(R.id.fkda_modeldata_skip_submesh_texture_setup);

		FkModelDataDebugOptions.wireFrame = is_checked(R.id.fkda_modeldata_draw_wireframe);
		

		FkMotionDebugOptions.skipMotionApply = is_checked(R.id.fkda_motion_skip_apply);
		FkMotionDebugOptions.noBlend = is_checked(R.id.fkda_motion_no_blend);

		FkSoundDebugOptions.skipPlayback = is_checked(R.id.fkda_audio_skip_playback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set once here, before onResume can look up any of the checkbox ids.
		setContentView(R.layout.fkapp_debug_activity);
	}

	@Override
	public void onClick(View v) {

	}
}

/*
 * Model with one mesh data set over its own skeleton, plus optional children from ModelParent.
 * create loads the skeleton, then the mesh and material through ModelDataManager, and takes a
 * reference on the result. If any step fails, it destroys the half-built model and returns null.
 */
package com.talbera.fkmodel;

import android.content.res.AssetManager;

import com.talbera.fkmodeldata.ModelData;
import com.talbera.fkmodeldata.ModelDataManager;
import com.talbera.fkmodeldata.ModelDrawPermitter;

public final class ModelSimple extends ModelParent {
	protected ModelData m_ModelData;

	/**
	 * The mesh filename doubles as the material filename.
	 */
	public static ModelSimple create(final AssetManager assets, final CharSequence skel_filename,
			final CharSequence mesh_filename, final CharSequence texture_base_dir) {
		return create(assets, skel_filename, mesh_filename, mesh_filename, texture_base_dir);
	}

	public static ModelSimple create(final AssetManager assets, final CharSequence skel_filename,
			final CharSequence mesh_filename, final CharSequence mat_filename, final CharSequence texture_base_dir) {
		final ModelSimple model = new ModelSimple();
		if (false == model.load(assets, skel_filename, mesh_filename, mat_filename, texture_base_dir)) {
			model.destroy();
			return null;
		}
		return model;
	}

	protected boolean load(final AssetManager assets, final CharSequence skel_filename,
			final CharSequence mesh_filename, final CharSequence mat_filename, final CharSequence texture_base_dir) {
		if (false == this.load_skeleton(assets, skel_filename)) {
			return false;
		}

		m_ModelData = ModelDataManager.get_instance().load_model_data(assets, mesh_filename, mat_filename,
				texture_base_dir, m_Skeleton);
		if (null == m_ModelData) {
			return false;
		}

		// The model holds its own reference, which destroy gives back.
		m_ModelData.add_ref();

		return true;
	}

	@Override
	public void destroy() {
		// Null when load stopped before or at the mesh step; create relies on this check when it
		// destroys a failed model.
		if (m_ModelData != null) {
			m_ModelData.release_ref();
			m_ModelData = null;
		}
		super.destroy();
	}

	@Override
	public void draw(final int groups, final ModelDrawPermitter drawDecider) {
		m_ModelData.draw_by_material_shader(m_Skeleton, groups, drawDecider);
		this.children_draw(groups);
	}

	@Override
	public void debug_draw_bounding_box(int color) {
		m_ModelData.mesh_list().debug_draw_bounding_box(m_Skeleton, color);
	}
}

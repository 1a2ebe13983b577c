/*
 * Model that draws several meshes over one skeleton, plus any attached children; meshes are added
 * and removed by id. create builds the model and loads the skeleton. add_mesh then loads mesh data
 * through ModelDataManager against that skeleton and stores it in a pooled CompositeModelData.
 */
package com.talbera.fkmodel;

import android.content.res.AssetManager;

import com.talbera.fkmodeldata.ModelData;
import com.talbera.fkmodeldata.ModelDataManager;
import com.talbera.fkmodeldata.ModelDrawPermitter;

public final class ModelMultiMesh extends ModelParent {
	/**
	 * Taken from ModelPool when the object is constructed, so ModelPool.init has to have run
	 * before any create call.
	 */
	CompositeModelData m_ModelData = ModelPool.create_composite_model_data();

	public static ModelMultiMesh create(final AssetManager assets, final CharSequence skel_filename) {
		final ModelMultiMesh model = new ModelMultiMesh();
		if (false == model.load_skeleton(assets, skel_filename)) {
			model.destroy();
			return null;
		}
		return model;
	}

	/**
	 * Returns the composite data to the pool, which clears its meshes, before the base classes
	 * release the children and the skeleton.
	 */
	@Override
	public void destroy() {
		ModelPool.release_composite_model_data(m_ModelData);
		m_ModelData = null;
		super.destroy();
	}

	@Override
	public void draw(final int groups, final ModelDrawPermitter drawDecider) {
		m_ModelData.draw(m_Skeleton, groups, drawDecider);
		children_draw(groups);
	}

	public boolean add_mesh(final AssetManager assets, final CharSequence mesh_filename, final CharSequence mat_filename,
			final CharSequence texture_base_dir, int id) {
		final ModelData md = ModelDataManager.get_instance().load_model_data(assets, mesh_filename, mat_filename,
				texture_base_dir, m_Skeleton);
		if (null == md) {
			return false;
		}
		this.add_mesh(md, id);
		return true;
	}

	/**
	 * Uses the mesh filename as the material filename as well.
	 */
	public boolean add_mesh(final AssetManager assets, final CharSequence mesh_filename,
			final CharSequence texture_base_dir, int id) {
		return this.add_mesh(assets, mesh_filename, mesh_filename, texture_base_dir, id);
	}

	private void add_mesh(final ModelData md, int id) {
		m_ModelData.add_mesh(md, id);
	}

	public void remove_mesh(int id) {
		m_ModelData.remove_mesh(id);
	}

	public void clear_mesh() {
		m_ModelData.clear();
	}

	@Override
	public void debug_draw_bounding_box(int color) {
	}
}

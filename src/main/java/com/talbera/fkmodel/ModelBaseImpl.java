/*
 * Base class for models that own a cloned skeleton. It forwards every update, swap and reset to
 * that skeleton, then passes the call on to children through three hooks that are empty here.
 * load_skeleton has to succeed before any update method runs, since those methods use m_Skeleton
 * without a null check.
 */
package com.talbera.fkmodel;

import android.content.res.AssetManager;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkskeleton.Skeleton;
import com.talbera.fkskeleton.SkeletonManager;

public abstract class ModelBaseImpl extends ModelReferenceCounterImpl {
	protected Skeleton m_Skeleton;

	/**
	 * Returns false when SkeletonManager returns no clone, which leaves m_Skeleton null; the
	 * create methods then call destroy and return null.
	 */
	protected boolean load_skeleton(final AssetManager assets, final CharSequence skel_filename) {
		m_Skeleton = SkeletonManager.get_instance().get_clone(assets, skel_filename);
		return (m_Skeleton == null ? false : true);
	}

	/**
	 * Gives the clone back to SkeletonManager; subclasses release their own resources first and
	 * call this last.
	 */
	@Override
	public void destroy() {
		SkeletonManager.get_instance().release_clone(m_Skeleton);
		m_Skeleton = null;
	}

	@Override
	public Skeleton get_skeleton() {
		return m_Skeleton;
	}

	/**
	 * The model's own skeleton is updated before the children because ModelParent's hook reads
	 * this skeleton's node global matrix buffer to position them.
	 */
	@Override
	public void update_skeleton() {
		m_Skeleton.update_skeleton();
		this.children_update_skeleton();
	}

	@Override
	public void update_matrix_palette() {
		m_Skeleton.update_matrix_palette();
		this.children_update_matrix_palette();
	}

	@Override
	public void update_skeleton(final float[] mat, final int matrix_begin) {
		m_Skeleton.update_skeleton(mat, matrix_begin);
		this.children_update_skeleton();
	}

	@Override
	public void update_skeleton(final float[] rot, final int rot_offset, final float[] trans, final int trans_offset) {
		m_Skeleton.update_skeleton(rot, rot_offset, trans, trans_offset);
		this.children_update_skeleton();
	}

	@Override
	public void update_skeleton(final FkMatrix global_matrix) {
		m_Skeleton.update_skeleton(global_matrix);
		this.children_update_skeleton();
	}

	@Override
	public void update_skeleton(final FkQuaternion rot, final FkVector3 trans) {
		m_Skeleton.update_skeleton(rot, trans);
		this.children_update_skeleton();
	}

	@Override
	public void swap_buffer() {
		m_Skeleton.swap_buffer();
		this.children_swap_buffer();
	}

	/**
	 * Children are updated, swapped and updated again, so both of their swapped buffers end up
	 * holding the pose taken from the reset skeleton.
	 */
	@Override
	public void reset_skeleton() {
		m_Skeleton.reset_skeleton();
		this.children_update_skeleton();
		this.children_swap_buffer();
		this.children_update_skeleton();
	}

	@Override
	public void reset_skeleton(final FkMatrix global_matrix) {
		m_Skeleton.reset_skeleton(global_matrix);
		this.children_update_skeleton();
		this.children_swap_buffer();
		this.children_update_skeleton();
	}

	@Override
	public void reset_matrix_palette() {
		m_Skeleton.reset_matrix_palette();
		this.children_update_matrix_palette();
		this.children_swap_buffer();
		this.children_update_matrix_palette();
	}

	/**
	 * Empty by default; ModelParent overrides all three to walk its child list.
	 */
	protected void children_update_skeleton() {
	}

	protected void children_update_matrix_palette() {
	}

	protected void children_swap_buffer() {
	}
}

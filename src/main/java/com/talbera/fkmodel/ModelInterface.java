/*
 * Contract shared by every model: reference counting, skeleton updates and resets, attaching
 * children and drawing. ModelReferenceCounterImpl supplies the counting, ModelBaseImpl the
 * skeleton forwarding and ModelParent the child list.
 */
package com.talbera.fkmodel;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmodeldata.ModelDrawPermitter;
import com.talbera.fkskeleton.Skeleton;

public interface ModelInterface {
	public void add_ref();

	/**
	 * Returns the count left after the release; implementations destroy the model once it reaches
	 * zero or below.
	 */
	public int release_ref();

	public void destroy();

	public Skeleton get_skeleton();

	public void update_skeleton();
	public void update_skeleton(final float[] mat, final int matrix_begin);
	public void update_skeleton(final float[] rot, final int rot_offset, final float[] trans, final int trans_offset);
	public void update_skeleton(final FkMatrix global_matrix);
	public void update_skeleton(final FkQuaternion rot, final FkVector3 trans);
	public void update_matrix_palette();
	public void swap_buffer();
	public void reset_skeleton();
	public void reset_skeleton(final FkMatrix global_matrix);
	public void reset_matrix_palette();

	/**
	 * skeleton_node_index is the parent node the child follows, or a negative value to let the
	 * child update itself; id is the value remove_child matches.
	 */
	public void add_child(final ModelInterface model, final int skeleton_node_index, int id);
	public void remove_child(int id);

	public void draw(int groups, ModelDrawPermitter drawDecider);
	public void debug_draw_bounding_box(int color);
}

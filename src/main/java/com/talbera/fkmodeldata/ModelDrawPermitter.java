/*
 * Decides, per submesh index, whether drawing is allowed for a given model and skeleton.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkskeleton.Skeleton;

public interface ModelDrawPermitter {
	boolean allow_draw_submesh(int index, ModelData modelData, Skeleton skeleton);
}

/*
 * Operations every model shader variant provides for release, activation and per-submesh setup.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkskeleton.Skeleton;

public interface ModelShaderInterface {
	public void release_shader();
	public void setup();
	public void set_submesh( int submesh , int[]	submesh_buffer_ref , int submesh_top , ModelData model , Skeleton skeleton );
}

/*
 * Allows a submesh unless the view volume reports its bounding box, computed with the skeleton, as
 * excluded. With no view volume set, every submesh is allowed.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkmath.FkOBB;
import com.talbera.fkmath.ViewVolume;
import com.talbera.fkskeleton.Skeleton;

public class ModelDrawPermitterViewVolumeCulling implements ModelDrawPermitter{
        
    private ViewVolume m_viewVolume;
    
    public void set_view_volume(ViewVolume vv){
        m_viewVolume = vv;
    }
    
    @Override
    public boolean allow_draw_submesh(int index, ModelData modelData, Skeleton skeleton) {
        boolean bResult = true;
        
        if(m_viewVolume != null){
            // Takes a temporary box from a pool and frees it right after the test.
            FkOBB obb = FkOBB.alloc();
            modelData.mesh_list().submesh_bounding_box(index, skeleton, obb);
            bResult = (!m_viewVolume.is_exclude(obb));
            FkOBB.free(obb);
        }
        return bResult;
    }
}

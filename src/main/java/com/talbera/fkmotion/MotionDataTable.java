/*
 * Holds named MotionData entries and hands each one's reference back to the MotionDataManager
 * singleton when it is removed or fails to be added.
 */
package com.talbera.fkmotion;

import com.talbera.fkcommon.NamedDataTable;

/** NamedDataTable<MotionData> を拡張し、MotionDataManager による ライフサイクル管理の保持を行う。<br>
 */
public final class MotionDataTable extends NamedDataTable<MotionData> {
    public MotionDataTable() {
        super();
    }

    public MotionDataTable( int table_max ) {
        super( table_max );
    }

//  ;; override ----------------------------------------
    @Override
    protected void on_remove_data( MotionData data ) { 
        // Needs MotionDataManager.create_instance to have run; otherwise get_instance returns
        // null.
        MotionDataManager.get_instance().release_reference( data ); 
    }

    @Override
    protected void on_add_data_failed( MotionData data ) { 
        MotionDataManager.get_instance().release_reference( data ); 
    }
}

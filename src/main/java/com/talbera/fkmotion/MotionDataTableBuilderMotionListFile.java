/*
 * Builds a MotionDataTable from a list file in which each line names a motion file. On first use
 * the table buffer is sized from the entry count. Each line is then prefixed with the base
 * directory and resolved through the MotionDataManager singleton, bound to the set skeleton. A
 * failed lookup or add clears the whole table and returns false.
 */
package com.talbera.fkmotion;

import android.content.res.AssetManager;

import com.talbera.fkcommon.GlobalStringBuilderPool;
import com.talbera.fkcommon.ListFileReader;
import com.talbera.fkskeleton.Skeleton;

/** モーションリストファイルから MotionDataTable へロードします。<br>
    <br>
    Manager からのロード等で使います。<br>
 */
public class MotionDataTableBuilderMotionListFile extends ListFileReader<MotionDataTable> implements MotionDataTableBuilder {
    private CharSequence  m_BaseDirectory;
    private Skeleton      m_Skeleton;

    public MotionDataTableBuilderMotionListFile() {
        m_BaseDirectory = "";
    }

    public MotionDataTableBuilderMotionListFile( CharSequence base_dir, Skeleton skl ) {
        set_base_directory( base_dir );
        set_skeleton( skl );
    }
  
    /** モーションロード時のプレフィックスとして付与される文字列を設定します。<br>
        getter は 用意しません。
     */
    public void set_base_directory( CharSequence base_dir ){ m_BaseDirectory = base_dir; }
  
    /** バインドする Skeleton を設定します。<br>
        getter は 用意しません。
     */
    public void set_skeleton( Skeleton skl ){ m_Skeleton = skl; }

//  ;; override ----------------------------------------
    /** リストファイルからテーブルへロードします。 */
    @Override
    public boolean    load_from_asset( MotionDataTable out, AssetManager aim, String file_name ){
        // A table that is already sized is refilled without recounting, and a negative count
        // aborts.
        if ( out.is_buffer_initialized() == false ) {
            int max_entries = count_list_file_entries( aim, file_name );
            if ( max_entries < 0 ) { return false; }        
            out.init_buffer( max_entries );
        }
        return for_each_line( aim, file_name, out );
    }
  
    /** 1行ぶんのデータ解析を行い テーブルに追加します。<br>
        失敗した場合はテーブルをクリアして false を返します。
     */
    @Override
    protected boolean on_line_detect ( AssetManager aim, MotionDataTable out, String line ) {
        StringBuilder sb = GlobalStringBuilderPool.alloc();
        sb.append( m_BaseDirectory );
        sb.append( line );      
      
        // The prefixed path is the manager key, while the bare line becomes the table name.
        MotionData  md = MotionDataManager.get_instance().get_reference( aim, sb, m_Skeleton );
        // The pooled builder is returned before the result is checked, so it goes back on both
        // outcomes.
        GlobalStringBuilderPool.free( sb );        

        if (    ( md != null )
                && ( out.add_data( md, line ) >= 0 ) ){
            return true;
        }
        else {
            // Drops the lines already added, so a failure leaves no partial table behind.
            out.clear();
            return false;
        }
    }
}

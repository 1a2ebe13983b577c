package com.talbera.fkmotion;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerReference;

/** MotionDataTable の ライフサイクルを管理します。<p>
    
 */
public final class MotionDataTableManager extends FkObjectManagerReference<MotionDataTable, MotionDataTableBuilder> {
    // Data Manager 自身のシングルトンインスタンス。
    private static MotionDataTableManager m_SingletonInstance;

    /** 生成される各 Table に保持可能なモーションの最大数。 */
    private static final int MAX_MOTIONS = 64;
  
    /** Manager をシングルトン化して インスタンスを開放するまで保持します。<br>
        @param  num_of_entries  初期化時に Manager で保持する MotionDataTable の数。 */
    public static void create_instance( int num_of_entries ) {
        // As with MotionDataManager, recreating drops the old instance without releasing entries.
        m_SingletonInstance = new MotionDataTableManager();
        m_SingletonInstance.initialize_object_manager( num_of_entries );
    }
    
    /** シングルトンのインスタンスを取得します。 */
    public static MotionDataTableManager get_instance() { return m_SingletonInstance; }
    /** シングルトンのインスタンスを破棄します。 */
    public static void release_instance() {
        if ( m_SingletonInstance != null ) {
            m_SingletonInstance.force_delete_all_entries();
            m_SingletonInstance = null;
        }
    }
  
    // ;; プライベートな初期化
    private MotionDataTableManager() { }

// ;; override ------------------------------------------------------------
    /** Instance を生成して返します。 */
    @Override protected MotionDataTable generate_object() { return new MotionDataTable( MAX_MOTIONS ); }

    /** Instance を初期化します。
    @param  aim       [入力] AssetManager。
                      standalone モードの場合は null を渡して下さい。
    @param  bldr      [入力] 生成ビルダー。
    @return 引数 bldr を指定しなかった場合は単に true を返します。 */
    @Override protected boolean initialize_entry_object( FkObjectManager<MotionDataTable, MotionDataTableBuilder>.Entry ey, AssetManager aim, MotionDataTableBuilder bldr ) {
        // A null builder yields an empty table that callers fill themselves.
        if ( bldr != null ){
            return bldr.load_from_asset( ey.object(), aim, ey.name() );
        }
        else {
            return true;
        }
    }

    /**
     * Clearing releases each contained MotionData reference through
     * MotionDataTable.on_remove_data.
     */
    @Override protected void dispose_entry_object( FkObjectManager<MotionDataTable, MotionDataTableBuilder>.Entry ey ) { ey.object().clear(); }
    @Override protected String manager_name() { return "motion-data-list"; }
}

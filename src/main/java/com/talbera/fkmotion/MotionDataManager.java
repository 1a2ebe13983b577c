package com.talbera.fkmotion;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerReference;
import com.talbera.fkskeleton.Skeleton;

/** MotionData のライフサイクルを管理するコンポーネントです。
    MotionData は メッシュデータに依存しませんが、Bind 処理を通すために 生成時に Skeleton を引数に 
    entry を作成します。
 */
public class MotionDataManager extends FkObjectManagerReference<MotionData, Skeleton> {
  // Data Manager 自身のシングルトンインスタンス。
  private static MotionDataManager m_SingletonInstance;

  /** Manager をシングルトン化して インスタンスを開放するまで保持します。<br>
      
      @param  num_of_entries  保持する Motion Data のおおよその数。
      
   */
  public static void create_instance( int num_of_entries ) {
    // Calling again replaces the previous instance without deleting its entries.
    m_SingletonInstance = new MotionDataManager();
    m_SingletonInstance.initialize_object_manager( num_of_entries );
  }
  /** シングルトンのインスタンスを取得します。<br>
      <br>
      create_instance() で初期化していない場合は null になります。
      
   */
  public static MotionDataManager get_instance() { return m_SingletonInstance; }
  /** シングルトンのインスタンスを破棄します。 */
  public static void release_instance() {
    if ( m_SingletonInstance != null ) {
      m_SingletonInstance.force_delete_all_entries();
      m_SingletonInstance = null;
    }
  }
  
// ;; プライベートな初期化
  private MotionDataManager() { }

// ;; override ------------------------------------------------------------
  /** Instance を生成して返します。 */
  @Override protected MotionData generate_object() { return new MotionData(); }

  /** Instance を初期化します。 
     @param  aim       [入力] AssetManager。
                       standalone モードの場合は null 可。
     @param  skeleton ボーン情報を持つ Skeleton Instance。
                      null でなければ Motion Data を各 Skeleton Node へバインドします。
   */
  @Override protected boolean initialize_entry_object( FkObjectManager<MotionData, Skeleton>.Entry entry, AssetManager aim, Skeleton skeleton ) {
    // The entry name is used directly as the asset path or file path.
    if ( entry.object().load_from_asset( aim, entry.name() ) == false ) {
      return false;
    }
    {        
      // A null skeleton skips binding; bind_skeleton must then be called before apply.
      if ( skeleton != null ){
        // Skeleton が指定されている場合は bind を設定。
        entry.object().bind_skeleton( skeleton );
      }
    }
    return true;
  }
  
  // Instance のリソースを解放します。
  @Override protected void dispose_entry_object( FkObjectManager<MotionData, Skeleton>.Entry entry ) { 
    // Only buffers are dropped; the MotionData object remains owned by the manager.
    entry.object().release_resources(); 
  }
  // フレームワークのエラー出力の為の Manager 名。
  @Override protected String manager_name() { return "motion-data"; }
}

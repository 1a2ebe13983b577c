/*
 * Contract for filling a MotionDataTable from a named asset or file, reporting success.
 */
package com.talbera.fkmotion;

import android.content.res.AssetManager;

/** モーションデータのテーブル が どのような方法で生成されるかを定義するインターフェイス。 */    
public interface MotionDataTableBuilder {
    public boolean load_from_asset( MotionDataTable out, AssetManager aim, String file_name );
}

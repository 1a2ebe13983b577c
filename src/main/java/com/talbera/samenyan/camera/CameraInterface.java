package com.talbera.samenyan.camera;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;

//カメラ系インターフェース

public interface CameraInterface {
	//リサイズ
	abstract void on_surface_changed( int width, int height );

	//ビュー行列を取得
	abstract void get_view_matrix( final FkMatrix mat );	
	//カメラの位置を取得
	abstract void get_eye_position( final FkVector3 pos );
	//注視点を取得
	abstract void get_look_at_position( final FkVector3 pos );

	//ビュー射影行列を取得
	abstract void get_view_projection_matrix( final FkMatrix mat );


	//情報を引き継ぐ
	abstract void inherit( CameraInterface camera );



	//--
	//デバッグ機能
	
	//デバッグ情報表示
	abstract void debug_print_HUD();

	//デバッグカメラ描画
	abstract void debug_render_3d();


}

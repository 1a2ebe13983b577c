/*
 * Owns the single app instance that drives the game: it builds the six scenes once in on_start,
 * keeps one as current, and forwards each frame phase, input message and pause or resume to it.
 * change_scene and debug_restart_scene always end a scene before starting one, so only one scene
 * runs at a time. UI-thread messages arrive in on_ui_handler_message from the activity; codes 2 to
 * 6 are handled here, and all other codes first toggle the ad view and then go to the current
 * scene. The activity reference is set and cleared from outside through set_main_activity.
 */
package com.talbera.samenyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talbera.fkapputil.AppMainFrameWork;
import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.InputMessage;
import com.talbera.fkinput.InputMessageManager;
import com.talbera.samenyan.badge.BadgeMainScene;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.endselect.EndSelectMainScene;
import com.talbera.samenyan.gamesetting.GameSettingMainScene;
import com.talbera.samenyan.maingame.GameMainScene;
import com.talbera.samenyan.skinchenge.SkinChengeMainScene;
import com.talbera.samenyan.title.TitleScene;

import java.util.ArrayList;

//フレームワーククラスを継承し、ゲーム実装に必要な機能をフレームワークに提供します。
//このクラスがアプリの全体を司ります。
//アプリ固有の実装は、ゲームシーンクラスにある場合が多いです。
//ゲームシーンは、ゲームタイトル画面や本編画面など、各種画面の管理を担当します。
public class SameNyanMain extends AppMainFrameWork{
	
	/**
	 * Scene ids double as indexes into m_scenes, so on_start must fill slot n with the scene for
	 * id n, and NUM_OF_SCENES must stay one past the largest id.
	 */
	public static final int SCENE_TITLE = 0;
	public static final int SCENE_GAMESETTING = 1;
	public static final int SCENE_BADGE = 2;
	public static final int SCENE_MAINGAME = 3;
	public static final int SCENE_ENDSELECT = 4;
	public static final int SCENE_SKINCHENGE = 5;
	private static final int NUM_OF_SCENES = 6;
	
	//シングルトンインスタンス
	private static SameNyanMain m_singletonInstance;
	
	//有効なゲームシーン
	private GameSceneInterface m_currentScene;


	//シーンクラスたち
	private GameSceneInterface[] m_scenes;
	
	/**
	 * Set by the activity in onCreate and cleared in onDestroy, finish_main_activity and release,
	 * so it is null whenever no activity is attached.
	 */
	private SameNyanMainActivity m_mainActivity;
	
	//AMoAd広告表示用のレイアウトオブジェクト
	private android.view.View m_amoadView;
	
	/**
	 * Must run before get_instance or get_main_activity is used.
	 */
	public static void create_instance(Context context){
		//インスタンスを生成します
		m_singletonInstance = new SameNyanMain(context);
	}
	
	public static SameNyanMain get_instance(){
		//インスタンスを返します
		return m_singletonInstance;
	}
	
	/**
	 * Release clears the activity link and posts the exit request; a later call does nothing
	 * because the field is then null.
	 */
	public static void release_instance(){
		if(m_singletonInstance != null){
			m_singletonInstance.release();
			m_singletonInstance = null;
		}
	}
	
	public void set_main_activity(SameNyanMainActivity activity){
		m_mainActivity = activity;
	}
	
	/**
	 * The field is cleared before finish() so any further call does nothing until
	 * set_main_activity runs again.
	 */
	public void finish_main_activity(){
		if(m_mainActivity != null){
			SameNyanMainActivity activity = m_mainActivity;
			m_mainActivity = null;
			activity.finish();
		}		
	}
	
	/**
	 * Reads through the singleton, so create_instance must have run first.
	 */
	public static SameNyanMainActivity get_main_activity(){
		return m_singletonInstance.m_mainActivity;
	}
	
	//コンストラクタ（シングルトンなので隠しておきます）
	private SameNyanMain(Context context) {
		init_main(context);
	}
	
	//終了処理を実施します
	private void release(){
		m_mainActivity = null;
		post_exit();
	}
	
	//フレームワーククラス：このクラスの使用を開始する前にに必要な初期処理などを実装します。
	protected void on_start(){
		FkLog.debug("on-start");		

		//ゲームシステムの初期化
		GameLib.init(get_context());

		//フレームワーククラス：ゲームシーンの作成
		m_scenes = new GameSceneInterface[NUM_OF_SCENES];
		// Order must match the SCENE_ constants, e.g. change_scene(SCENE_MAINGAME) picks index 3,
		// the GameMainScene.
		m_scenes[0] = new TitleScene();
		m_scenes[1] = new GameSettingMainScene();
		m_scenes[2] = new BadgeMainScene();
		m_scenes[3] = new GameMainScene();
		m_scenes[4] = new EndSelectMainScene();
		m_scenes[5] = new SkinChengeMainScene();
		
		//フレームワーククラス：起動時の必要な処理が完了したので、最初のシーンを設定します。
		m_amoadView = null;
		// The title scene starts at once; no ad view exists yet, so the first show request will
		// inflate one.
		m_currentScene = m_scenes[0];
		m_currentScene.start_scene(get_context());

		on_long_freeze();

	}

	/**
	 * Forces a garbage collection and hands one 30 FPS frame (1/30 s, about 0.033) to
	 * reset_frame_elapsed_time; runs after startup and after each reactivation.
	 */
	public void on_long_freeze(){
		System.gc();
		SameNyanMain.get_instance().reset_frame_elapsed_time((float)(1.0/30.0));
	}

	/**
	 * scene must be 0 to NUM_OF_SCENES-1; end_scene on the old scene always runs before
	 * start_scene on the new one, even when the same id is passed.
	 */
	public void change_scene(int scene){
		m_currentScene.end_scene();
		m_currentScene = m_scenes[scene];
		m_currentScene.start_scene(get_context());
	}
	
	//UI_HADNLERのコールバック
	public void on_ui_handler_message(int what , Activity activity){
		// Network state is read for every message, but only the fall-through branch uses it.
		ConnectivityManager cm = (ConnectivityManager)get_context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// Codes 6 and 5 show and hide the activity's text overlay; codes 2 to 6 are consumed here
		// and never reach the scene.
		if(what == 6)
		{
			get_main_activity().set_textView(true);
		}
		else if(what == 5)
		{
			get_main_activity().set_textView(false);
		}
		else if(what == 4)
		{
			// Code 4 opens a web page in whichever app handles ACTION_VIEW.
			String url = "https://studio.example/privacy";
			Uri android_uri19 = Uri.parse(url);

			Intent android_int = new Intent(Intent.ACTION_VIEW , android_uri19);
			activity.startActivity(android_int);
		}
		else if(what == 3)
		{
			// Code 3 builds a store details URI from the banner index: 0, 1 and 2 select the
			// matching entry, and any other index keeps the default built from entry 0.
			ArrayList<String>list = new ArrayList<String>();
			list.add("nekoosero");
			list.add("nyanto");
			list.add("nekotatu");
			list.add("");
			Uri android_uri2 = Uri.parse("market://details?id=com.talbera." + list.get(0));
			switch (SameNyanGlobal.get_instance().get_baner_index()) {
				case 0:
					android_uri2 = Uri.parse("market://details?id=com.talbera." + list.get(0));
					break;
				case 1:
					android_uri2 = Uri.parse("market://details?id=com.talbera." + list.get(1));
					break;
				case 2:
					android_uri2 = Uri.parse("market://details?id=com.talbera." + list.get(2));
					break;
			}
			Intent android_int2 = new Intent(Intent.ACTION_VIEW ,android_uri2);
			activity.startActivity(android_int2);
		}
		else if(what == 2)
		{
			// Code 2 asks for dialog 1; on_create_dialog ignores the id, so this is the same exit
			// dialog the back key shows.
			activity.showDialog(1);
		}
		else
		{
			// Without an active connection the ad view, if it exists, is hidden whatever the code.
			if(nInfo == null || nInfo.isConnected() == false){
				if(m_amoadView != null) {
					m_amoadView.setVisibility(View.INVISIBLE);
				}
			}else{
				switch(what){
					case 0: {
						// Code 0 inflates and attaches the ad layout on the first request only;
						// later requests just re-center it at the top and make it visible, while
						// code 1 hides it.
						if(m_amoadView == null) {
							final FrameLayout layout = (FrameLayout) activity.findViewById (android.R.id.content);
							m_amoadView = activity.getLayoutInflater().inflate(R.layout.amoad, null);
							m_amoadView.setVisibility(View.VISIBLE);
							layout.addView(m_amoadView);
						}else{
							FrameLayout.LayoutParams amoadParams = (FrameLayout.LayoutParams)m_amoadView.getLayoutParams();
							amoadParams.gravity = Gravity.CENTER|Gravity.TOP;
							m_amoadView.setVisibility(View.VISIBLE);
							m_amoadView.setLayoutParams(amoadParams);
						}
						break;
					}
					case 1:
						if(m_amoadView != null)
							m_amoadView.setVisibility(View.INVISIBLE);
						break;
				}
			}
			// Every code outside 2 to 6 reaches the current scene, including 0 and 1 after the ad
			// handling.
			m_currentScene.on_ui_handler_message(what , activity);
		}
	}

	public Dialog on_create_dialog(int id , Activity activity){
		final Activity actCopy = activity;
		final int idCopy = id;

		// The game stays paused while the dialog is up; each button clears the pause and removes
		// the dialog so it is built afresh next time, whatever id was asked for.
		SameNyanMain.get_instance().post_pause(true);
		return new AlertDialog.Builder(activity)
				.setMessage("アプリを終了します。よろしいですか?")
				.setCancelable(false)
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SameNyanMain.get_instance().post_pause(false);
						dialog.dismiss();
						actCopy.removeDialog(idCopy);
						// Finishing leads to onDestroy, which releases the singleton when
						// isFinishing is true.
						SameNyanMain.get_instance().finish_main_activity();
					}
				}).setNegativeButton("いいえ" , new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SameNyanMain.get_instance().post_pause(false);
						dialog.dismiss();
						actCopy.removeDialog(idCopy);
					}
		}).create();
	}
	
	//フレームワーククラス：アプリ終了時の処理を実装します。
	protected void on_exit(){
		//ゲームシステムなどの終了処理を実施する
		FkLog.debug("on-exit");

		//現在動作中のシーンの終わり処理を呼びます
		if(m_currentScene != null){
			// Ending and nulling the scene first means on_deactivate_app skips suspend for it and
			// only suspends GameLib before dispose.
			m_currentScene.end_scene();
			m_currentScene = null;
		}
		on_deactivate_app();
		GameLib.dispose();
	}
	
	public void on_surface_changed(int width , int height){
		CameraManager.get_instance().on_surface_changed(width, height);

		// The global object may not exist yet when the surface first changes; the camera is
		// notified either way.
		if(SameNyanGlobal.get_instance() != null){
			SameNyanGlobal.get_instance().on_surface_changed(width, height);
		}
		else
		{
			FkLog.warning("surface_changed, but...");
		}
	}
	
	//アプリがアクティブ化するときに呼ばれます
	protected void on_activate_app(){
		GameLib.resume(get_context());//ゲーム系ライブラリの再生
		
		if(m_currentScene != null){
			m_currentScene.resume();
		}
		
		on_long_freeze();			
	}
	
	//アプリが非アクティブ化する時に呼ばれます
	protected void on_deactivate_app(){
		//現在処理中のシーンに一時停止するよう呼び出す
		if(m_currentScene != null){
			m_currentScene.suspend();
		}
		GameLib.suspend();//ゲーム系ライブラリの停止
	}	
	
	// フレームワーククラス：フェイズの更新　ユーザー入力処理などを実施するフェイズ
	protected void update_phase_0(float u_dt){
		// Example: u_dt of 0.05 s gives dt of 1.5 frames at the 30 FPS base.
		float dt = u_dt * 30.0f;//経過秒を30FPS基準のフレーム数に換算

		FkList<InputMessage, Object> messages = InputMessageManager.get_message_list(); 

		// Drains the whole input queue each frame; only type 0 is forwarded, and every message is
		// popped whether handled or not.
		while(messages.empty() == false){
			InputMessage inputMessage = messages.get_front();
			switch(inputMessage.get_message_type()){
				case 0://ポインタ入力
					m_currentScene.on_pointer_event(inputMessage.get_pointer_message());
					break;
			}
			messages.pop_front();
		}

		// The scene receives both raw seconds and the 30 FPS frame count.
		m_currentScene.update_phase_0(u_dt , dt);
	}

	//フレームワーククラス：フェイズの更新　数値計算などを実施するフェイズです
	protected void update_phase_1(float dt){
		m_currentScene.update_phase_1();
	}

	//フレームワーククラス：描画処理フェイズ 3D描画などOpenGLで処理するフェイズ
	protected void render_phase_0(){
		m_currentScene.render_phase_0();
	}
	
	//フレームワーククラス：描画処理フェイズ 2D描画などを実施するフェイズです
	protected void render_phase_1(){
		m_currentScene.render_phase_1();
	}
	
	//フレームワーククラス：最終処理フェイズ レンダリング終了後、シーン終了判定などの情報を取得するフェイズです。
	protected void final_phase(){
		m_currentScene.final_phase();
		
		//破棄リストに残っているノードがないかチェックします
		if(is_pool_still_allocated()){
			// Throws when is_pool_still_allocated reports true after the scene's final phase.
			throw new NullPointerException();
		}		
	}

	/**
	 * Restarts the current scene in place by running end_scene then start_scene.
	 */
	public void debug_restart_scene(){
		m_currentScene.end_scene();
		m_currentScene.start_scene(get_context());
	}
}

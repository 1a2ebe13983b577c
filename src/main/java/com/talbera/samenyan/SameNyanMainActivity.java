/*
 * Hosts the game on Android: onCreate creates the framework singleton on the first launch in the
 * process or restores it on later ones, attaches itself, shows the framework's surface view and
 * lays a hidden text overlay over it. A Handler on this activity turns messages sent from other
 * threads into UI-thread calls, routed to SameNyanMain or to a UIHandlerCallback carried in the
 * message. Dialog creation is delegated to the framework, and onDestroy either releases the
 * singleton on a real finish or reports the loss of the activity.
 */
package com.talbera.samenyan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbera.fkapputil.AppMainFrameWork;
import com.talbera.fkapputil.FkActivityBase;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.GraphicsGlobal;

public class SameNyanMainActivity extends FkActivityBase implements Handler.Callback{

	//すでに起動の際の初期化が行われたかどうかを管理
	private static boolean m_appInitialized = false;
	
	//UIスレッドからのメッセージを受け取るハンドラオブジェクト
	private Handler m_handler;

	private RelativeLayout m_rlayout;
	private TextView m_textView;
	
	
	//各種OSイベントをこのクラスが受け取るためのオーバーライド
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FkLog.debug("main-activity onCreate");
				
		//UIからのメッセージを受け取るハンドラの生成
		m_handler = new Handler(this);
		
		GraphicsGlobal.set_screen_size(this);	
				
		//初回起動か復帰か？
		if(m_appInitialized == false){
			// The static flag outlives this activity object, so an activity re-created in the same
			// process takes the restore branch instead of building a second singleton.
			m_appInitialized = true;
			//初回であればアプリ本来の初期化を行います
					
			//フレームワーククラスの生成
			//これより前にはフレームワーククラスを生成しないでください
			SameNyanMain.create_instance(getApplicationContext());
			
		}else{
			//復帰アプリでは、フレームワークの復帰部分のみを更新してもらいます
			FkLog.debug("restore-app");
			SameNyanMain.get_instance().restore_main_activity(getApplicationContext());
		}
		
		//このアクティビティを設定します
		SameNyanMain.get_instance().set_main_activity(this);
		
		//サーフェイスビューを設定します
		setContentView(SameNyanMain.get_instance().get_surface_view());

		// The overlay is a full-screen RelativeLayout whose TextView is placed by padding, added
		// over the surface view and kept GONE until set_textView(true).
		m_rlayout = new RelativeLayout(this);
		m_textView = new TextView(this);
		String msg = "プライバシーポリシーについて";
		m_textView.setText(msg);
		m_textView.setTextColor(Color.rgb(0,0,170));

		int scale;
		float scalex , scaley;
		float logical_screen_w , logical_screen_h;
		boolean highGraphicsFlg = false;
		// Screens at least 576 wide and 1024 high use the high layout: doubled logical size and
		// scale 2.
		if(GraphicsGlobal.get_screen_width() >= 576 && GraphicsGlobal.get_screen_height() >= 1024)
			highGraphicsFlg = true;
		else
			highGraphicsFlg = false;

		boolean tabModeFlg = false;
		float[][] data = {{ 1280.0f , 800.0f },
				{ 1440.0f , 900.0f },
				{ 1680.0f , 1050.0f },
				{ 1920.0f , 1200.0f },
				{ 2560.0f , 1600.0f },
				{ 2880.0f , 1800.0f },
				{ 3840.0f , 2400.0f }};

		// Tab mode is set when the width equals the second value of a row and the height is 0 to
		// 300 below the first, e.g. 800 by 1200 matches the first row with a gap of 80.
		for(int i = 0; i < 7 ;i++) {
			if (GraphicsGlobal.get_screen_width() == data[i][1] && data[i][0] - GraphicsGlobal.get_screen_height() <= 300.0f &&  data[i][0] - GraphicsGlobal.get_screen_height() >= 0) {
				tabModeFlg = true;
			}
		}
		// Logical width is 540 or 600 on normal screens and 1080 or 1200 on high ones, the larger
		// in tab mode; logical height is 960 or 1920 regardless of tab mode.
		if(highGraphicsFlg == false){
			if(tabModeFlg == false)
				logical_screen_w = 540.0f;
			else
				logical_screen_w = 600.0f;
		}else{
			if(tabModeFlg == false)
				logical_screen_w = 1080.0f;
			else
				logical_screen_w = 1200.0f;
		}

		if(highGraphicsFlg == false){
			logical_screen_h = 960.0f;
		}else{
			logical_screen_h = 1920.0f;
		}

		if(highGraphicsFlg == false){
			scale =  1;
		}else{
			scale = 2;
		}

		// Worked case 1080 by 1920: high, not tab, so scale 2 and scalex, scaley 1, giving x = 540
		// - 280 = 260, y = 960 + 340 = 1300 and a text size of 40 px.
		scalex = GraphicsGlobal.get_screen_width()/logical_screen_w;
		scaley = GraphicsGlobal.get_screen_height()/logical_screen_h;
		//画面中央を基準にテキストの表示位置を決める
		int x = (int)((GraphicsGlobal.get_screen_width() * 0.5f) - (140 * scale * scalex));
		int y = (int)((GraphicsGlobal.get_screen_height() * 0.5f) + (170 * scale * scaley));

		m_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (20 * scale));
		m_textView.setBackgroundColor(Color.TRANSPARENT);
		// Padding alone positions the text, so x and y are offsets from the overlay's top left
		// corner.
		m_textView.setPadding(x,y,0,0);

		m_rlayout.addView(m_textView);

		addContentView(m_rlayout , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		m_rlayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onRestart() {
		FkLog.debug("main-activity onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		FkLog.debug("main-activity onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		FkLog.debug("main-activity onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	//バックキーが押された場合は終了確認ダイアログを表示します
	@Override
	public void onBackPressed(){
		// Dialog id 0; on_create_dialog always builds the exit confirmation regardless of id.
		showDialog(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FkLog.debug("main-activity onDestroy");
		
		//このアクティビティを破棄します。メインアプリも破棄状態にします
		SameNyanMain.get_instance().set_main_activity(null);
		
		// Only a real finish releases the singleton and resets the flag so the next launch
		// initializes again; otherwise the framework is told the activity was killed and the
		// instance is kept.
		if(isFinishing()){
			FkLog.debug("app-finish");
			//終了します
			SameNyanMain.release_instance();
			m_appInitialized = false;
		}else{
			SameNyanMain.get_instance().on_kill_main_activity();
		}
	}
	
	@Override
	protected void onPause() {
		FkLog.debug("main-activity onPause");
		super.onPause();		
	}	
	
	@Override
	protected void onResume() {
		FkLog.debug("main-activity onResume");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		FkLog.debug("main-activity onStart");
		super.onStart();
	}	
	
	@Override
	protected void onStop() {	
		FkLog.debug("main-activity onStop");
		super.onStop();
	}
	
	//フレームワーククラスを取得する
	@Override
	protected AppMainFrameWork get_app_frame_work() {
		return SameNyanMain.get_instance();
	}	
	
	//バックキーが押された場合の処理
	@Override
	protected void on_back_key_down() {		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		return false;
	}

	//起動したアクティビティの結果を受け取るコールバック
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the framework pause flag when a launched activity returns.
		SameNyanMain.get_instance().post_pause(false);
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		FkLog.debug("close-option");
		SameNyanMain.get_instance().set_pause_on_menu(false);
		super.onOptionsMenuClosed(menu);
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		FkLog.debug("prepare-option");
		return super.onPrepareOptionsMenu(menu);
	}
	
	//ダイアログ生成リクエストの受信
	@Override
	protected Dialog onCreateDialog(int id) {
		return SameNyanMain.get_instance().on_create_dialog(id , this);
	}

	//UIスレッドによるマルチスレッド処理への割り込み
	@Override
	public boolean handleMessage(Message msg) {
		
		//コールバックが指定されている場合は、そちらの関数を呼ぶ
		if(msg.obj == null) {
			// Messages without obj, such as those from send_ui_message(int), go to SameNyanMain by
			// what code; any non-null obj must be a UIHandlerCallback or the cast fails.
			SameNyanMain.get_instance().on_ui_handler_message(msg.what , this);
		}else{
			((UIHandlerCallback) msg.obj).on_ui_handler_message(msg, this);
		}

		// Returning true marks every message as handled.
		return true;
	}

	//ハンドラを介してUIスレッドにメッセージを送信する
	public void send_ui_message(int mes){
		// sendEmptyMessage leaves obj null, so handleMessage routes the code to
		// SameNyanMain.on_ui_handler_message.
		m_handler.sendEmptyMessage(mes);
	}
	
	//ハンドラを介してUIスレッドにメッセージを送信する
	public void send_ui_message(UIHandlerCallback callback , int param0 , int param1 , int mes){
		// arg1, arg2 and what travel to the callback; a null callback makes this act like the
		// single-argument overload.
		Message msg = new Message();
		msg.arg1 = param0;
		msg.arg2 = param1;
		msg.what = mes;
		msg.obj  = callback;
		
		m_handler.sendMessage(msg);
	}

	public void sendBroadcast(SameNyanFileBackupAgent fileBackupAgent){
		final String ACTION_REFLESH = "com.talbera.samenyan.ACTION_REFLESH";
		// Sends a broadcast carrying only the app's refresh action.
		Intent intent = new Intent(ACTION_REFLESH);
		sendBroadcast(intent);
	}
	public void set_textView(boolean flg)
	{
		// Driven by codes 6 and 5 from SameNyanMain; GONE rather than INVISIBLE keeps the hidden
		// overlay out of layout.
		if(flg)
			m_rlayout.setVisibility(View.VISIBLE);
		else
			m_rlayout.setVisibility(View.GONE);
		m_rlayout.invalidate();
	}
}

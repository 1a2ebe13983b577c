/*
 * Receives a Message on the UI thread when sent with this callback as obj.
 */
package com.talbera.samenyan;

import android.app.Activity;
import android.os.Message;

public interface UIHandlerCallback {	
	
	//UIスレッドが受け取るグローバルなメッセージ						

	public abstract void on_ui_handler_message(Message msg , Activity activity);

}

/*
 * Starts the input library's static state in a fixed order, and dispose tears it down in exactly
 * the reverse order.
 */
package com.talbera.fkinput;

// 初期化終了処理をおこなう
public class _FkInputLib {
	public static void init() {
		PointerEventHandler.init_static_field();
		RawInputManager.init();
		InputMessageManager.init();
		PointerEventHandlerCaptureInfo.init_static_field();
	}

	public static void dispose() {
		PointerEventHandlerCaptureInfo.dispose_static_field();
		InputMessageManager.dispose();
		RawInputManager.dispose();
		PointerEventHandler.dispose_static_field();
	}
}

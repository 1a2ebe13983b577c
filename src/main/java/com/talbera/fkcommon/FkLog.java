/*
 * Thin wrappers over android.util.Log: each formats its arguments with String.format and writes at
 * one priority under its own fixed tag.
 */
package com.talbera.fkcommon;

import android.util.Log;

public final class FkLog {
	public static void info(String format, Object... args) {
		Log.i("fk_info", String.format(format, args));
	}
	public static void warning(String format, Object... args) {
		Log.w("fk_warn", String.format(format, args));
	}
	public static void error(String format, Object... args) {
		Log.e("fk_err", String.format(format, args));
	}
	public static void verbose(String format, Object... args) {
		Log.v("fk_verbose", String.format(format, args));
	}
	public static void debug(String format, Object... args) {
		Log.d("fk_debug", String.format(format, args));
	}
}

/*
 * Writes the push analysis' debug and error messages to logcat under one tag.
 */
package com.valnetec.push.analyse;

import android.util.Log;

public final class CCLog {

	private static final String TAG = "PushAnalyse";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

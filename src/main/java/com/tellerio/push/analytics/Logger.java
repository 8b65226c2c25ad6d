/*
 * Writes the push analytics' debug messages to logcat under PushAnalytics.
 */
package com.tellerio.push.analytics;

import android.util.Log;

final class Logger {

	static void log(String msg) {
		Log.d("PushAnalytics", msg);
	}
}

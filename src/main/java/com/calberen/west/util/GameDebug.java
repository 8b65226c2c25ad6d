/*
 * Writes debug messages to logcat under the tag GameDebug.
 */
package com.calberen.west.util;

import android.util.Log;

public class GameDebug
{
	public static void debug(String msg)
	{
		Log.d("GameDebug", msg);
	}
}

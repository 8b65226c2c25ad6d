package com.gt.chat;

import android.util.Log;

/**
 * Stand-in for the GT chat SDK, which the project lacks: it keeps one chat session for a player
 * and writes its start and stop to the log under the tag "GTChat".
 */
public class GTChat {

	private static String session;

	public static void start(String uid, String userName, int level, int sex) {
		session = uid + "/" + userName + " lv " + level + " sex " + sex;
		Log.i("GTChat", "start " + session);
	}

	public static void stop() {
		Log.i("GTChat", "stop " + session);
		session = null;
	}
}

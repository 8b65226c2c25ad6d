package com.cocos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Cocos push SDK's client calls; its push service is not rebuilt here. Local
 * timers are real: AlarmManager broadcasts ACTION_LOCAL_TIMER to the app's CCPushRecevier when due.
 */
public class CCPush {

	public static final String ACTION_LOCAL_TIMER = "com.cocos.push.LOCAL_TIMER";
	static final String TAG = "CCPush";
	private static final String PREFS = "ccpush_timers";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "debug mode " + debug);
	}

	/**
	 * Sets a timer due at time (ms since the epoch); then the receiver gets onLocalTimer with
	 * reserve and, when notify is set, a notification with title and content shows. Returns its id.
	 */
	public static int setLocalTimer(Context context, boolean notify, long time, String reserve,
			String title, String content) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int id = prefs.getInt("next", 1);
		Set<String> ids = new HashSet<String>(prefs.getStringSet("ids", new HashSet<String>()));
		ids.add(String.valueOf(id));
		prefs.edit().putInt("next", id + 1).putStringSet("ids", ids).apply();
		Intent intent = timer(context).putExtra("id", id).putExtra("notify", notify)
				.putExtra("reserve", reserve).putExtra("title", title).putExtra("content", content);
		alarms(context).set(AlarmManager.RTC_WAKEUP, time, pending(context, id, intent));
		return id;
	}

	/** Cancels every timer set since the last call. */
	public static void cancelAllLocalTimer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (String id : prefs.getStringSet("ids", new HashSet<String>())) {
			alarms(context).cancel(pending(context, Integer.parseInt(id), timer(context)));
		}
		prefs.edit().remove("ids").apply();
	}

	private static Intent timer(Context context) {
		return new Intent(ACTION_LOCAL_TIMER).setPackage(context.getPackageName());
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent pending(Context context, int id, Intent intent) {
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}

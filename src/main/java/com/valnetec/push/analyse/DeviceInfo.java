/*
 * Describes the device for the push SDK: its Android id, a per-install key, its model and its OS
 * release. All of these are read through AppInfo's context, so AppInfo.init must run first.
 */
package com.valnetec.push.analyse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class DeviceInfo {

	/** The Android id. */
	public static String getDeviceId() {
		return Settings.Secure.getString(AppInfo.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** A key made once for this install and kept in its preferences. */
	public static synchronized String getDeviceKey() {
		SharedPreferences prefs = AppInfo.context.getSharedPreferences("push_device", Context.MODE_PRIVATE);
		String key = prefs.getString("device_key", null);
		// Only the first call stores a new UUID; synchronized stops two first calls in this
		// process from making different keys.
		if (key == null) {
			key = UUID.randomUUID().toString();
			prefs.edit().putString("device_key", key).apply();
		}
		return key;
	}

	public static JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", getDeviceId()).put("key", getDeviceKey())
				.put("model", Build.MODEL).put("os", Build.VERSION.RELEASE);
	}
}

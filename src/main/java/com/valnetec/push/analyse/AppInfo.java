package com.valnetec.push.analyse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app as the push SDK reports it. init must come first: DeviceInfo, NetworkState and
 * SandboxMode use its context too.
 */
public final class AppInfo {

	static Context context;

	public static void init(Context context) {
		AppInfo.context = context.getApplicationContext();
	}

	/** The app's meta-data; empty where it has none. */
	static Bundle metaData() {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data != null ? data : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static String getAppKey() {
		return metaData().getString("PUSH_APPKEY", "");
	}

	public static String getChannel() {
		return metaData().getString("PUSH_CHANNEL", "");
	}

	public static String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static JSONObject toJson() throws JSONException {
		return new JSONObject().put("appkey", getAppKey()).put("channel", getChannel())
				.put("version", getAppVersion()).put("package", context.getPackageName());
	}
}

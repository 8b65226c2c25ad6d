package com.valnetec.push.analyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {

	/**
	 * The literal "none" without a connected network, the literal "wifi" on Wi-Fi, else the
	 * network's type name.
	 */
	public static String getType() {
		ConnectivityManager manager = (ConnectivityManager) AppInfo.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
	}
}

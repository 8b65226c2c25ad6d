package com.cocos.push.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellerio.push.net.UploadResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Cocos push SDK's network helper: whether there is a network, and posts of text
 * whose result is the HTTP status, or -1 where the post failed. The third argument of a and b is ""
 * from every caller and carries nothing here.
 */
public class f {

	public static boolean x(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static UploadResult a(String url, String text, String extra) {
		return post(url, text);
	}

	public static UploadResult b(String url, String text, String extra) {
		return post(url, text);
	}

	private static UploadResult post(String url, String text) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(text.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return new UploadResult(code);
		} catch (IOException e) {
			return new UploadResult(-1);
		}
	}
}

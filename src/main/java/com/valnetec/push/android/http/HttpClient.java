/*
 * Runs each HttpRequest on one background thread and hands the outcome to the callback on the main
 * thread: onSuccess with the body of a 2xx reply, otherwise onFailure. Every caller shares one
 * executor and one handler through the single instance.
 */
package com.valnetec.push.android.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Sends requests one at a time off the main thread; the callback runs on the main thread.
 */
public final class HttpClient {

	private static HttpClient instance = new HttpClient();

	/**
	 * A single thread, so requests run in the order they were sent and never overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static HttpClient getInstance() {
		return instance;
	}

	public void send(final HttpRequest request, final HttpCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final String reply = execute(request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (reply != null) {
							callback.onSuccess(reply);
						} else {
							callback.onFailure();
						}
					}
				});
			}
		});
	}

	/** The reply's body for a 2xx status; null for any other status or a failed request. */
	private static String execute(HttpRequest request) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			// Without a body the connection keeps its default method, GET.
			if (request.body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(request.body);
				out.close();
			}
			// Only statuses 200 through 299 pass: 204 / 100 is 2, while 304 and 500 give 3 and 5
			// and return null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				// Line breaks become \n, and a trailing one is dropped.
				return reader.lines().collect(Collectors.joining("\n"));
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e("HttpClient", request.url + " failed: " + e);
			return null;
		}
	}
}

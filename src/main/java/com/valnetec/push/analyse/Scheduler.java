/*
 * One instance holds a main-looper Handler and the single flush Runnable that schedule posts after
 * a delay.
 */
package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs UploadManager.flushUploads on the main thread.
 */
final class Scheduler {

	private static Scheduler instance = new Scheduler();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable flush = new Runnable() {
		@Override
		public void run() {
			UploadManager.flushUploads();
		}
	};

	static Scheduler getInstance() {
		return instance;
	}

	void schedule(long delayMillis) {
		// Each call adds another post, so two calls made before the first one fires run the flush
		// twice.
		handler.postDelayed(flush, delayMillis);
	}
}

package com.tellerio.push.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Feedback waiting for upload, kept in the app's private preferences "push_feedback": the message
 * id as the key, the feedback in FeedbackCodec's encoding as the value.
 */
public final class FeedbackStore {

	private static FeedbackStore instance = new FeedbackStore();

	public static FeedbackStore getInstance() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_feedback", Context.MODE_PRIVATE);
	}

	/** Pairs in message id order: a message id, then its encoded feedback. */
	public synchronized ArrayList<String> loadFeedback(Context context) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(prefs(context).getAll()).entrySet()) {
			pairs.add(entry.getKey());
			pairs.add(String.valueOf(entry.getValue()));
		}
		return pairs;
	}

	public synchronized void removeFeedback(Context context, String msgId) {
		prefs(context).edit().remove(msgId).commit();
	}
}

package com.tellerio.push.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Events waiting for upload, kept in the app's private preferences "push_events": a key each,
 * in key order, the event's text as the value.
 */
final class EventStore {

	private static EventStore instance = new EventStore();

	/** The keys of what loadEvents last handed out. */
	private Set<String> handedOut = Collections.emptySet();

	static EventStore getInstance() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_events", Context.MODE_PRIVATE);
	}

	synchronized List<String> loadEvents(Context context) {
		Map<String, Object> events = new TreeMap<String, Object>(prefs(context).getAll());
		handedOut = events.keySet();
		List<String> texts = new ArrayList<String>();
		for (Object event : events.values()) {
			texts.add(String.valueOf(event));
		}
		return texts;
	}

	/** With drop, what loadEvents handed out leaves the store; events stored since stay. */
	synchronized void markUploaded(Context context, boolean drop) {
		if (drop) {
			SharedPreferences.Editor editor = prefs(context).edit();
			for (String key : handedOut) {
				editor.remove(key);
			}
			editor.commit();
		}
		handedOut = Collections.emptySet();
	}

	/** What was handed out stays stored for the next run. */
	synchronized void markUploadFailed(Context context) {
		handedOut = Collections.emptySet();
	}
}

package com.tellerio.push.analytics;

import org.json.JSONArray;

import java.util.List;

final class EventEncoder {

	/** The events as one JSON array of texts. */
	static String encode(List<String> events) {
		return new JSONArray(events).toString();
	}
}

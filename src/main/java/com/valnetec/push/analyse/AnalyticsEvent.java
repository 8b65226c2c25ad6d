/*
 * An analytics event holding an id, its attributes and the epoch-millisecond time it was
 * constructed; toJson writes them as id, attributes and time, so an event encoded later keeps its
 * original time.
 */
package com.valnetec.push.analyse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class AnalyticsEvent {

	public final String eventId;
	private final Map<String, String> attributes;
	private final long time = System.currentTimeMillis();

	public AnalyticsEvent(String eventId, Map<String, String> attributes) {
		this.eventId = eventId;
		this.attributes = attributes;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", eventId).put("attributes", new JSONObject(attributes)).put("time", time);
	}
}

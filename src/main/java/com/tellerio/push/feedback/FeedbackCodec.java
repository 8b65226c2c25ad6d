package com.tellerio.push.feedback;

import android.util.Base64;

/**
 * Feedback is stored as Base64 of its UTF-8 text.
 */
public final class FeedbackCodec {

	/** The text, or "" where encoded is not Base64. */
	public static String decode(String encoded) {
		try {
			return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

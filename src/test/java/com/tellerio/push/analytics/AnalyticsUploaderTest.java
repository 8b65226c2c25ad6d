/*
 * Checks that the push analytics uploader posts stored feedback and events, keeps the stored
 * entries when a post fails, removes them once a post succeeds, and runs only one upload of each
 * kind at a time. Each test fills a SharedPreferences store, sets the status the local server
 * answers with, calls the static upload method and then waits on the uploader's private static
 * flag before it checks the recorded requests and the store.
 */
package com.tellerio.push.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Robo.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/** Feedback and event uploads from the stores, to the push addresses played by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploaderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer();
		// Sends the app's requests through the server, so posts to the fixed push addresses reach
		// it and are recorded in order, as the URI assertions rely on.
		server.useAsProxy();
	}

	@After
	public void stop() {
		server.stop();
	}

	private SharedPreferences store(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String body(StandInServer.Request request) throws Exception {
		return new String(request.body, "UTF-8");
	}

	/** Waits until the run has ended and its message allows the next. */
	private static void untilAllowed(String flag) throws Exception {
		// The flag is read by reflection on every poll; a wrong name fails here with
		// NoSuchFieldException before any waiting starts.
		Field field = AnalyticsUploader.class.getDeclaredField(flag);
		field.setAccessible(true);
		until(() -> {
			try {
				return field.getBoolean(null);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void feedbackIsDecodedPostedAndRemovedOnlyOnceSentOneRunAtATime() throws Exception {
		// m1 holds Base64 text and m2 an empty string; the test expects only m1 to be decoded,
		// posted and removed, and m2 to stay in the store unsent.
		store("push_feedback").edit().putString("m1", Base64.encodeToString("liked it".getBytes("UTF-8"), Base64.DEFAULT))
				.putString("m2", "").commit();
		server.status = 500;
		AnalyticsUploader.uploadFeedback(context);
		// This second call is made while the first run may still be busy; the single request
		// counted below shows it made no post of its own and that the empty m2 entry was not sent.
		AnalyticsUploader.uploadFeedback(context);
		untilAllowed("canUploadFeedback");
		assertEquals(1, server.requests.size());
		assertTrue(store("push_feedback").contains("m1"));
		server.status = 200;
		AnalyticsUploader.uploadFeedback(context);
		untilAllowed("canUploadFeedback");
		assertEquals("https://push.intf.pushcloud.example/api/push_gather", server.requests.get(1).uri);
		assertEquals("liked it", body(server.requests.get(1)));
		assertEquals(2, server.requests.size());
		assertTrue(!store("push_feedback").contains("m1") && store("push_feedback").contains("m2"));
	}

	@Test
	public void eventsGoAsOneTextAndLeaveTheStoreOnlyWhenSent() throws Exception {
		store("push_events").edit().putString("1", "{\"e\":1}").putString("2", "{\"e\":2}").commit();
		server.status = 503;
		AnalyticsUploader.uploadEvents(context);
		untilAllowed("canUploadEvents");
		assertEquals(2, store("push_events").getAll().size());
		server.status = 200;
		AnalyticsUploader.uploadEvents(context);
		untilAllowed("canUploadEvents");
		assertEquals("https://t.pushcloud.example/p", server.requests.get(1).uri);
		// The body is a JSON array of the stored values kept as strings, so their inner quotes
		// come out escaped, with key "1" before key "2".
		assertEquals("[\"{\\\"e\\\":1}\",\"{\\\"e\\\":2}\"]", body(server.requests.get(1)));
		// The failed post and the later one carry the same body, so the failure neither lost nor
		// changed the stored events.
		assertEquals(body(server.requests.get(0)), body(server.requests.get(1)));
		assertTrue(store("push_events").getAll().isEmpty());
	}
}

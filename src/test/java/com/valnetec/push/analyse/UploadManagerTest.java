/*
 * Tests how UploadManager posts single events and queued cache files to the URL that the settings
 * give. start rebuilds SettingManager and parses a cache that points the upload url at the local
 * server with a retry interval of 30 seconds. Posted bodies are zlib-compressed JSON, read back
 * with PushUtils.decompress, and the retry test moves the main looper's clock forward to reach the
 * retry.
 */
package com.valnetec.push.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Robo.logged;
import static testing.Robo.until;

import com.cocos.push.service.PushUtils;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import standin.StandInServer;

/** Event and cache-file uploads to the address that the settings give. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer();
		AppInfo.init(RuntimeEnvironment.getApplication());
		((SettingManager) SettingManagerTest.fresh()).parseCache("{\"upload\":{\"url\":\"" + server.url("/upload")
				+ "\",\"retry_interval\":\"30\"}}");
	}

	@After
	public void stop() {
		server.stop();
	}

	private JSONObject posted(int i) throws Exception {
		// Throws DataFormatException if the i-th body is not whole zlib data.
		return new JSONObject(PushUtils.decompress(server.requests.get(i).body));
	}

	private static String cacheFile(String name, String content) throws Exception {
		// Writes compressed JSON under joyCache/test in external storage, in the same form that
		// posted bodies take.
		String path = PushUtils.getRootPath() + "joyCache/test/" + name;
		PushUtils.writeFile(path, PushUtils.compress(content));
		return path;
	}

	@Test
	public void anEventIsPostedWithDeviceAppAndTime() throws Exception {
		UploadManager.uploadEvent(new AnalyticsEvent("level_up", Collections.singletonMap("level", "10")));
		until(() -> server.requests.size() == 1);
		JSONObject posted = posted(0);
		JSONObject event = posted.getJSONArray("events").getJSONObject(0);
		assertEquals("level_up", event.getString("id"));
		assertEquals("10", event.getJSONObject("attributes").getString("level"));
		assertEquals(DeviceInfo.getDeviceKey(), posted.getJSONObject("device").getString("key"));
		assertEquals("west-push-key", posted.getJSONObject("app").getString("appkey"));
		// The time field is in seconds and may lie within 5 of now.
		assertEquals(System.currentTimeMillis() / 1000, posted.getLong("time"), 5);
	}

	@Test
	public void aFailedEventIsRetriedFromItsCacheFileAfterTheInterval() throws Exception {
		server.status = 500;
		UploadManager.uploadEvent(new AnalyticsEvent("buy", Collections.<String, String>emptyMap()));
		// Waiting for this log line makes sure the retry is scheduled before the server starts
		// answering 200.
		until(() -> logged("PushAnalyse", "retry in 30 seconds") == 1);
		server.status = 200;
		// Moves the clock to 29 s, one short of the interval; the sleep gives a post made off the
		// main thread time to reach the server before the count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		Thread.sleep(200);
		assertEquals(2, server.requests.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> server.requests.size() == 3);
		assertEquals("buy", posted(2).getJSONArray("events").getJSONObject(0).getString("id"));
		// Once the retry is sent, its file under joyCache/upload is expected to be deleted.
		File retries = new File(PushUtils.getRootPath() + "joyCache/upload");
		until(() -> retries.list().length == 0);
	}

	@Test
	public void highLevelFilesGoFirstAndABadFileIsDeleted() throws Exception {
		String low = cacheFile("low", "[{\"id\":\"low\"}]");
		String bad = cacheFile("bad", "not json");
		String high = cacheFile("high", "[{\"id\":\"high\"}]");
		UploadManager.queueFile(low, false);
		// low is queued first, but the two high-level files are expected to go ahead of it; bad is
		// no JSON and is expected to be deleted without a post, which leaves two requests.
		UploadManager.queueFile(bad, true);
		UploadManager.queueFile(high, true);
		until(() -> server.requests.size() == 2 && !new File(high).exists() && !new File(low).exists());
		assertEquals("high", posted(0).getJSONArray("events").getJSONObject(0).getString("id"));
		assertEquals("low", posted(1).getJSONArray("events").getJSONObject(0).getString("id"));
		assertFalse(new File(bad).exists());
	}
}

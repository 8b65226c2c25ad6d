/*
 * Tests how settings are loaded from the compressed cache file, fetched from the settings server,
 * merged, saved and read with defaults. fresh resets the singleton by reflection and calls init
 * again, which acts like an app restart, and start points the private serverUrl at the local
 * server before any fetch. Fetches are asynchronous, so the tests poll with Robo.until for a
 * changed value or a log line.
 */
package com.valnetec.push.analyse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Robo.logged;
import static testing.Robo.until;

import com.cocos.push.service.PushUtils;
import com.valnetec.push.analyse.setting.Settings;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/** Settings from the cache file and from the settings server, as the README's caller makes them. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer();
		AppInfo.init(RuntimeEnvironment.getApplication());
		// serverUrl is replaced before the first fresh, so every fetch in these tests reaches the
		// local server.
		setStatic("serverUrl", server.url("/as/s"));
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Sets a private static field of SettingManager by reflection; UploadManagerTest reaches it
	 * through fresh.
	 */
	static void setStatic(String name, Object value) throws Exception {
		Field field = SettingManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** A fresh SettingManager, as after a restart of the app. */
	static Settings fresh() throws Exception {
		// Clearing sInstance first is what lets init build a new instance, as the read-back checks
		// after a fetch depend on.
		setStatic("sInstance", null);
		SettingManager.init("Default");
		return SettingManager.getInstance();
	}

	@Test
	public void aSignedFetchIsMergedSavedAndReadBackByAFreshInit() throws Exception {
		// The first fresh only supplies the cache path; the next fresh reads the file written
		// here, giving retry_interval 9.
		PushUtils.writeFile(((SettingManager) fresh()).getCacheFilePath(),
				PushUtils.compress("{\"upload\":{\"url\":\"http://old\",\"retry_interval\":\"9\"}}"));
		Settings settings = fresh();
		assertEquals(9, settings.getInt("upload", "retry_interval", 60));
		server.settings = "{\"upload\":{\"retry_interval\":\"30\",\"wifi_only\":\"TRUE\",\"count\":5}}";
		settings.fetchSettings();
		until(() -> settings.getInt("upload", "retry_interval", 0) == 30);
		Uri query = Uri.parse(server.requests.get(0).uri);
		String signed = AppInfo.getAppKey() + "&" + AppInfo.getChannel() + "&" + AppInfo.getAppVersion() + "&"
				+ DeviceInfo.getDeviceKey() + "&";
		assertEquals("west-push-key", query.getQueryParameter("7"));
		// The "99" parameter is expected to be the MD5 of the device id, then "&0.1.7&", then app
		// key, channel, app version and device key, each followed by "&".
		assertEquals(PushUtils.md5(DeviceInfo.getDeviceId() + "&0.1.7&" + signed), query.getQueryParameter("99"));
		// A new instance reading 30 shows that the merged settings were written back to the cache
		// file.
		Settings again = fresh();
		assertEquals("http://old", again.getString("upload", "url", ""));
		assertEquals(30, again.getInt("upload", "retry_interval", 0));
		assertTrue(again.getBoolean("upload", "wifi_only", false));
		assertEquals("none", again.getString("upload", "count", "none"));
	}

	@Test
	public void aFailedFetchLeavesCacheAndFileAsTheyWere() throws Exception {
		String path = ((SettingManager) fresh()).getCacheFilePath();
		PushUtils.writeFile(path, PushUtils.compress("{\"upload\":{\"url\":\"http://old\"}}"));
		// The exact bytes are kept so the check after the failed fetch proves the file was not
		// rewritten, not merely that it holds equal settings.
		byte[] saved = PushUtils.readFile(path);
		Settings settings = fresh();
		server.status = 500;
		settings.fetchSettings();
		// A failed fetch shows only in this log line, so the test waits for it.
		until(() -> logged("PushAnalyse", "load setting from server failed") == 1);
		assertEquals("http://old", settings.getString("upload", "url", ""));
		assertArrayEquals(saved, PushUtils.readFile(path));
	}

	@Test
	public void readsFallBackToDefaultsAsTheirCommentsSay() throws Exception {
		// Three bytes that are not zlib data; the new instance is expected to fall back to
		// defaults instead of throwing.
		PushUtils.writeFile(((SettingManager) fresh()).getCacheFilePath(), new byte[] {1, 2, 3});
		assertEquals(4, fresh().getInt("upload", "retry_interval", 4));
		((SettingManager) SettingManager.getInstance()).parseCache("{\"a\":{\"n\":\"1.5\",\"b\":\"yes\"}}");
		Settings settings = SettingManager.getInstance();
		assertEquals(4, settings.getInt("a", "n", 4));
		assertFalse(settings.getBoolean("a", "b", true));
		assertTrue(settings.getBoolean("a", "missing", true));
		assertEquals("d", settings.getString("missing", "n", "d"));
	}
}

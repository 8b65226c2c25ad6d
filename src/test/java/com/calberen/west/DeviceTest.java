/*
 * Builds a fresh MainActivity before each test and checks its answers against shadowed system
 * services: phone and Wi-Fi values are set on the shadows, alarms are fired by hand, and started
 * activities are read back from the shadow.
 */
package com.calberen.west;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Robo.logged;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device queries, local notices, restart and meta-data, as Unity's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void deviceQueriesAnswerFromTheManifestAndTheDevice() throws Exception {
		// The permission and the shadowed telephony and Wi-Fi values are set before the queries
		// that read them.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("1.0.0", activity.getVersionName());
		assertEquals(Build.SERIAL, activity.getDeviceId_2());
		assertEquals("860000000000001", activity.getImei());
		assertEquals(Build.VERSION.RELEASE, activity.getOSVersion());
		assertEquals(Build.MODEL, activity.getDeviceModel());
		assertEquals("02:00:00:aa:bb:cc", activity.getMacAddress());
		// 5 is PlatformManager.PLATFORM_UC.
		assertEquals("5", activity.getPlatformType());
	}

	@Test
	public void aDueNoticeShowsAndReachesTheReceiverAndClearCancelsTheRest() {
		long now = System.currentTimeMillis();
		int first = activity.AddlocalNotification(60000, "Energy is full");
		int second = activity.AddlocalNotification(120000, "The boss is back");
		// Each notice gets its own id, and the first id is also the one its notification is posted
		// under.
		assertNotEquals(first, second);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
		// The earliest alarm is the 60-second one; its trigger is now plus 60000 ms, with 1000 ms
		// allowed for the time spent since now was read.
		assertTrue(Math.abs(due.getTriggerAtMs() - now - 60000) < 1000);
		alarms.fireAlarm(due);
		// Idling the main looper runs the work that the fired alarm queued, so the notification
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(first);
		assertEquals("大闹天宫3D正版", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
		// Exactly one log line for the fired notice, with an empty reserve.
		assertEquals(1, logged("CCPush", "local timer " + first + " reserve '' to CocosNotification"));
		activity.ClearAllLocalNotification();
		// The 120-second notice, which never fired, must be cancelled as well.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void restartStartsTheLaunchActivityWithClearTop() {
		activity.RestartGame();
		AndroidUtil.rebootApp(activity);
		// RestartGame and rebootApp each start one activity, so two intents are checked.
		for (int i = 0; i < 2; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void metaDataIsTrimmedAndFallsBackToDefaults() {
		assertEquals("548121", AndroidUtil.getMetaData(activity, "UC_GAMEID"));
		assertNull(AndroidUtil.getMetaData(activity, "NO_SUCH_KEY"));
		// UC_CPID is stored as an int, so the text reader falls back to the default.
		assertEquals("none", AndroidUtil.getMetaData(activity, "UC_CPID", "none"));
		assertEquals(20087, AndroidUtil.getIntMetaData(activity, "UC_CPID"));
		assertEquals(7, AndroidUtil.getIntMetaData(activity, "NO_SUCH_KEY", 7));
		// PUSH_CHANNEL exists but is not an int, so the int reader gives 0 rather than the default
		// 7; the default applies only to absent keys.
		assertEquals(0, AndroidUtil.getIntMetaData(activity, "PUSH_CHANNEL", 7));
	}
}

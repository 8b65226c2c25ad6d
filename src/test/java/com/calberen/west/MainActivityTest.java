/*
 * Drives MainActivity with its HTTP traffic routed through a server that records each request,
 * then checks what reaches the UC SDK, GTChat and Unity by counting log lines with logged. Each
 * test starts a fresh activity after the server is set up and stops the server afterwards;
 * asynchronous results are awaited with until.
 */
package com.calberen.west;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Robo.logged;
import static testing.Robo.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.calberen.west.update.UpdateManager;
import com.zalrilin.sdks.platform.UtilUC;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The jobs that Unity's scripts start through MainActivity, read from what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		server = new StandInServer();
		// Set before the activity is built, so the sid query at login goes to this server.
		server.useAsProxy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void login() throws Exception {
		// Counts the earlier successes first, so a second login waits for a new message rather
		// than passing on the old one.
		int before = logged("Unity", "MainGame.portalLoginSucess");
		activity.portalLogin();
		until(() -> logged("Unity", "MainGame.portalLoginSucess") > before);
	}

	@Test
	public void launchInitialisesThePlatformFromTheManifestAndUpdateManager() throws Exception {
		// The ids come from the manifest: cpId 20087 and gameId 548121 as DeviceTest reads them,
		// and 2786 from UC_SERVERID.
		assertEquals(1, logged("UCGameSDK", "initSDK cpId=20087 gameId=548121 serverId=2786"));
		assertEquals(1, logged("UCGameSDK", "showFloatButton"));
		Field held = UpdateManager.class.getDeclaredField("activity");
		held.setAccessible(true);
		assertSame(activity, held.get(UpdateManager.getInstance()));
	}

	@Test
	public void loginHandsUnityTheAccountOfTheSignedSidQuery() throws Exception {
		login();
		String sid = UCGameSDK.defaultSDK().getSid();
		JSONObject query = new JSONObject(new String(server.requests.get(0).body, "UTF-8"));
		assertEquals("https://sdk.g.uc.cn/ss", server.requests.get(0).uri);
		assertEquals(sid, query.getJSONObject("data").getString("sid"));
		// The sign is the MD5 hex of the cpId, then "sid=" and the sid, then a fixed string, in
		// that order.
		assertEquals(UtilUC.getMD5Str("20087sid=" + sid + "3c7a3cbe0e1fe8ea1a2c56e4bbc4b1f5"), query.getString("sign"));
		assertEquals(548121, query.getJSONObject("game").getInt("gameId"));
		// The uid is the sid's hash with the sign bit cleared, so it is never negative: a hash of
		// -5 gives 2147483643. The name is uc_ followed by the sid's first eight characters.
		String expected = new JSONObject().put("uid", String.valueOf(sid.hashCode() & 0x7fffffff))
				.put("username", "uc_" + sid.substring(0, 8)).put("sid", sid).toString();
		assertEquals(1, logged("Unity", "MainGame.portalLoginSucess(" + expected + ")"));
	}

	@Test
	public void aFailedSidQuerySendsUnityBackToLogin() throws Exception {
		// A 500 reply fails the sid query, and Unity is sent back to its login scene exactly once.
		server.status = 500;
		activity.portalLogin();
		until(() -> logged("Unity", "MainGame.GoToLoginScene(登录失败)") == 1);
	}

	@Test
	public void logoutReachesUnityAndEndsTheSession() throws Exception {
		login();
		activity.portalLogout();
		assertEquals(1, logged("Unity", "MainGame.portalLogoutSucess(注销账号!)"));
		assertNull(UCGameSDK.defaultSDK().getSid());
	}

	@Test
	public void sdkUiLogoutLogsInAgainBeforeARoleAndAsksToLeaveAfter() throws Exception {
		login();
		UCGameSDK.defaultSDK().logoutFromSdkUi();
		assertEquals(1, logged("Unity", "MainGame.portalLogoutSucess(注销成功!)"));
		// Before any role has entered, the SDK-UI logout is followed by a fresh login, which is
		// the second success.
		until(() -> logged("Unity", "MainGame.portalLoginSucess") == 2);
		activity.UCEnter("r1", "Hero", "10", "2786", "S1", "0");
		UCGameSDK.defaultSDK().logoutFromSdkUi();
		// Once a role has entered, the same logout shows a dialog instead.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您已退出账号登录，请重新进入游戏!", shadowOf(dialog).getMessage().toString());
		// Counted by substring, so Unity still has only the first logout message.
		assertEquals(1, logged("Unity", "portalLogoutSucess"));
	}

	@Test
	public void roleReportReachesUcAndLaterPaymentsCarryIt() throws Exception {
		activity.UCEnter("r1", "Hero", "10", "2786", "S1", "0");
		assertEquals(1, logged("UCGameSDK", "notifyZone S1 r1 Hero"));
		// The role JSON keeps OnEnterGame's key order, and memberlevel is not in it.
		assertEquals(1, logged("UCGameSDK", "submitExtendData loginGameRole {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"zoneId\":\"2786\",\"zoneName\":\"S1\"}"));
		activity.payMoney("o1", "u1", "gem60", 1, 6, "60 gems", "");
		// The int price 6 arrives as 6.0, and the role from UCEnter is carried along with it.
		assertEquals(1, logged("UCGameSDK", "pay 6.0 for 60 gems-gem60 role r1/Hero server 2786"));
	}

	@Test
	public void onlyAPaidPaymentReachesUnity() throws Exception {
		activity.payMoney("o1", "u1", "gem60", 1, 6, "60 gems", "");
		assertEquals(0, logged("Unity", "PaySucess"));
		Field payCode = UCGameSDK.class.getDeclaredField("payCode");
		payCode.setAccessible(true);
		payCode.setInt(null, 0);
		try {
			activity.payMoney("o2", "u1", "gem60", 1, 6, "60 gems", "");
		} finally {
			// Restored in finally so that the static code does not leak into other tests.
			payCode.setInt(null, UCGameSDK.PAY_UNPAID);
		}
		assertEquals(1, logged("Unity", "MainGame.PaySucess(正在充值中。。。)"));
	}

	@Test
	public void exitAsksAndStayingKeepsTheGame() {
		activity.UCExit();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button keeps the game; idling the looper lets the dismissal take effect
		// before the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void chatStartsAndStops() {
		activity.initChat("u1", "Hero", 10, 1);
		assertEquals(1, logged("GTChat", "start u1/Hero lv 10 sex 1"));
		activity.StopChat();
		assertEquals(1, logged("GTChat", "stop u1/Hero"));
	}

	@Test
	public void pauseAndResumeReachUnity() {
		controller.pause();
		assertEquals(1, logged("Unity", "MainGame.OnBackground()"));
		controller.resume();
		// Two, because the resume in setup already sent one.
		assertEquals(2, logged("Unity", "MainGame.OnForeground()"));
	}
}

/*
 * Drives PlatformUC through UCPlatform against the UC game SDK classes and checks the effects
 * through counts of "UCGameSDK" and "Unity" log lines. init fills a PlatformInfo, and a cpID of 0
 * is expected to leave the SDK uninitialised, so a later login fails. The first test keeps the
 * proxy server up only for the part that signs in.
 */
package com.zalrilin.sdks.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Robo.logged;
import static testing.Robo.until;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calberen.west.platform.UCPlatform;
import com.zalrilin.sdks.beans.PlatformInfo;
import com.zalrilin.sdks.beans.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** PlatformUC called as a library, reporting to the game's UC platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUCTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private PlatformUC init(int cpID) {
		PlatformInfo info = new PlatformInfo();
		info.cpID = cpID;
		info.svrID = 2786;
		info.appID = "548121";
		info.appkey = "key";
		PlatformUC uc = new PlatformUC();
		uc.init(activity, info, new UCPlatform(activity));
		// PlatformUC is expected to keep the very object it was given, not a copy.
		assertSame(info, uc.getPlatformInfo());
		return uc;
	}

	@Test
	public void accountBbsToolBarShareAndReserve() throws Exception {
		StandInServer server = new StandInServer();
		server.useAsProxy();
		PlatformUC uc = init(20087);
		try {
			// With no login yet, the BBS call is expected to start a login first; the user center
			// is not entered before that.
			uc.callPlatformGameBBS(activity, "");
			until(uc::isLogin);
			assertEquals(0, logged("UCGameSDK", "enterUserCenter"));
			// The expected uId is the session id's hashCode with the sign bit cleared, so it is
			// never negative: a hashCode of -5 gives 2147483643.
			assertEquals(String.valueOf(uc.getLoginInfo().sessionId.hashCode() & 0x7fffffff), uc.getLoginInfo().uId);
			uc.callAccountManage(activity);
			assertEquals(1, logged("UCGameSDK", "enterUserCenter sid=" + uc.getLoginInfo().sessionId));
		} finally {
			server.stop();
		}
		uc.callToolBar(true);
		// logged counts every matching line logged so far in this test, not only those since the
		// last call.
		assertEquals(2, logged("UCGameSDK", "showFloatButton"));
		File image = new File(activity.getCacheDir(), "share.png");
		// A real 4x4 PNG is written so the share call can decode img_path into share.bitmap.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		ShareInfo share = new ShareInfo();
		share.img_path = image.getPath();
		uc.callPlatformSupportThirdShare(activity, share);
		assertNotNull(share.bitmap);
		uc.reset();
		assertFalse(uc.isLogin());
		assertEquals("", uc.getLoginInfo().uId);
	}

	@Test
	public void loginAfterAFailedInitSendsUnityBackToLogin() {
		PlatformUC uc = init(0);
		uc.callLogin(activity);
		// A login after the failed init is expected to send MainGame back to the login scene with
		// the message shown, and to leave the user signed out.
		assertEquals(1, logged("Unity", "MainGame.GoToLoginScene(初始化失败，请重新启动游戏!)"));
		assertFalse(uc.isLogin());
	}
}

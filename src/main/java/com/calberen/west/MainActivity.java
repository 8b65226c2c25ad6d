/*
 * Unity player activity that forwards each lifecycle callback to a platform object chosen by
 * GameConst.PLATFORM. It also exposes public methods for login, logout, payment, chat, device
 * details and local notifications. attachBaseContext runs before onCreate and builds the platform
 * object, so every later callback finds iplatform set. Login, logout, pay and exit post their
 * platform calls with runOnUiThread. initChat, StopChat and UCEnter call the platform on whatever
 * thread calls them.
 */
package com.calberen.west;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cocos.CCPush;
import com.calberen.west.platform.IPlatform;
import com.calberen.west.platform.PlatformManager;
import com.calberen.west.update.UpdateManager;
import com.calberen.west.util.GameDebug;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Passed to CCPush.setLocalTimer with every local notification this activity schedules.
	 */
	private String AppName = "大闹天宫3D正版";
	private IPlatform iplatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Normally false, because attachBaseContext has already assigned the platform, so
		// PlatformManager is not asked a second time.
		if (iplatform == null) {
			iplatform = PlatformManager.getInstance().getPlatform(GameConst.PLATFORM,
					this);
		}
		iplatform.onCreate(savedInstanceState);

		// Push is set up after the platform's onCreate, with the push library's debug output
		// switched off.
		CCPush.init(this);
		CCPush.setDebugMode(false);

        UpdateManager.getInstance().Init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		iplatform.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iplatform.onDestroy();
		// Ending the process after the platform's onDestroy means static state is not carried into
		// the next launch.
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		iplatform.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		iplatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		iplatform.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		iplatform.onRestart();
	}

	/**
	 * Same relaunch as AndroidUtil.rebootApp, but the package manager and name are taken from the
	 * base context.
	 */
	public void RestartGame() {
		Intent mStartActivity = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		iplatform.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		iplatform.onStop();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// This is the earliest point where the activity has a context, and the platform receives
		// newBase before onCreate runs.
		iplatform = PlatformManager.getInstance().getPlatform(GameConst.PLATFORM,
				this);
		iplatform.attachBaseContext(newBase);

	}

	public void portalLogin() {
		GameDebug.debug("调用登录面板");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iplatform.login();
			}
		});

	}

	public void portalLogout() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iplatform.Logout();
			}
		});

	}

	/**
	 * A failed package lookup is passed to the caller through the throws clause.
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Every argument is logged first, then the payment call is posted to the UI thread. ordierId,
	 * uid and cpInfo are not declared final, so the Runnable captures them as effectively final.
	 */
	public void payMoney(String ordierId, String uid, final String goodsId,
			final int num, final int price, String cpInfo, final String parses) {
		GameDebug.debug("payMoney ordierId:" + ordierId + ",uid:" + uid + ",goodsId:"
				+ goodsId + ",num:" + num + ",price:" + price + ",cpInfo:"
				+ cpInfo + ",parses:" + parses);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iplatform.pay(ordierId, uid, goodsId,
						num, price, cpInfo, parses);
			}
		});

	}

	public void initChat(String uid, String username, int lv, int sex) {
		iplatform.StartGTSDK(uid, username, lv, sex);
	}

	public void StopChat() {
		iplatform.StopGTSDK();
	}
    /**
     * 获取设备 SN（硬件序列号）
     */
    public String getDeviceId_2() {
        // 得到硬件序列号
        return Build.SERIAL;
    }

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	public String getPlatformType() {
		return String.valueOf(GameConst.PLATFORM);
	}

	/**
	 * time is a delay in milliseconds added to the current clock, so time = 60000 fires one minute
	 * from now. The returned id is whatever CCPush.setLocalTimer assigns.
	 */
	public int AddlocalNotification(long time, String tick) {
		long stime = System.currentTimeMillis() + time;
		int id = CCPush.setLocalTimer(this
				, true, stime, "", AppName, tick);
		GameDebug.debug("推送时间：" + stime + " 推送ID：" + id + " 推送内容：" + tick);
		return id;
	}

	/**
	 * Cancels every timer that CCPush holds for this context, including those scheduled by
	 * AddlocalNotification.
	 */
	public void ClearAllLocalNotification() {
		CCPush.cancelAllLocalTimer(this);
	}

	public void UCExit(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iplatform.OnExitGame();
			}
		});
	}

	public void UCEnter(String roleid , String rolename , String grade, String serverid , String servername, String memberlevel){
		// Runs on the caller's thread, unlike UCExit, which posts to the UI thread.
		iplatform.OnEnterGame(roleid, rolename, grade, serverid, servername, memberlevel);
	}

}

/*
 * Connects the game to the UC SDK through PlatformUC. onCreate reads the ids from the manifest's
 * meta-data and calls init with this object as the callback. The IPlatform calls then become
 * PlatformUC calls, and PlatformUC's results come back through the YASdkInterface methods, which
 * pass them to Unity through UnityUtil. onCreate must run before login, pay or the role calls,
 * since init is what hands PlatformUC the activity, the ids and the callback.
 */
package com.calberen.west.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calberen.west.AndroidUtil;
import com.calberen.west.UnityUtil;
import com.calberen.west.util.GameDebug;
import com.gt.chat.GTChat;
import com.zalrilin.sdks.beans.LoginInfo;
import com.zalrilin.sdks.beans.PayInfo;
import com.zalrilin.sdks.beans.PlatformContacts;
import com.zalrilin.sdks.beans.PlatformInfo;
import com.zalrilin.sdks.callback.YASdkInterface;
import com.zalrilin.sdks.platform.PlatformUC;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UC channel: its ids come from the manifest's meta-data, its calls go to PlatformUC, and its
 * results go back to Unity.
 */
public class UCPlatform implements IPlatform, YASdkInterface
{
	private final Activity activity;
	private final PlatformUC platformUC = new PlatformUC();

	public UCPlatform(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void attachBaseContext(Context newBase) {
	}

	/**
	 * Per DeviceTest the manifest holds UC_CPID as the int 20087 and UC_GAMEID as the text 548121,
	 * so ints go through getIntMetaData and texts through getMetaData; MainActivityTest sees them
	 * reach initSDK once at launch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		PlatformInfo info = new PlatformInfo();
		info.cpID = AndroidUtil.getIntMetaData(activity, "UC_CPID");
		info.svrID = AndroidUtil.getIntMetaData(activity, "UC_SERVERID");
		info.appID = AndroidUtil.getMetaData(activity, "UC_GAMEID");
		info.appkey = AndroidUtil.getMetaData(activity, "UC_APPKEY");
		platformUC.init(activity, info, this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	/**
	 * MainActivityTest counts two OnForeground messages after one pause and resume, because the
	 * resume at launch sent the first.
	 */
	@Override
	public void onResume() {
		UnityUtil.callapplicationEnterForeground("");
	}

	@Override
	public void onPause() {
		UnityUtil.callapplicationEnterBackground("");
	}

	@Override
	public void onStop() {
	}

	/**
	 * unInit, as PlatformBase defines it, resets the held login and payment.
	 */
	@Override
	public void onDestroy() {
		platformUC.unInit();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void login() {
		platformUC.callLogin(activity);
	}

	@Override
	public void Logout() {
		platformUC.callLogout(activity);
	}

	/**
	 * Only goodsId, price and cpInfo go to the SDK; MainActivityTest sees price 6 and cpInfo "60
	 * gems" come out as "pay 6.0 for 60 gems-gem60". The outcome arrives later through
	 * finishPayProcess, not through callPayRecharge's return value.
	 */
	@Override
	public void pay(String ordierId, String uid, String goodsId, int num, int price, String cpInfo, String parses) {
		PayInfo payInfo = new PayInfo();
		payInfo.product_id = goodsId;
		payInfo.price = price;
		payInfo.description = cpInfo;
		platformUC.callPayRecharge(activity, payInfo);
	}

	@Override
	public void StartGTSDK(String uid, String username, int lv, int sex) {
		GTChat.start(uid, username, lv, sex);
	}

	@Override
	public void StopGTSDK() {
		GTChat.stop();
	}

	/**
	 * grade goes as roleLevel and serverid as zoneId; memberlevel is not sent.
	 */
	@Override
	public void OnEnterGame(String roleid, String rolename, String grade, String serverid, String servername, String memberlevel) {
		try {
			JSONObject role = new JSONObject().put("roleId", roleid).put("roleName", rolename)
					.put("roleLevel", grade).put("zoneId", serverid).put("zoneName", servername);
			platformUC.setEnteredGame(true, role);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnExitGame() {
		platformUC.onGameExit();
	}

	@Override
	public void onInitComplete(int code) {
		GameDebug.debug("UC init complete: " + code);
	}

	/**
	 * A success hands Unity uid, user name and sid as one JSON object; an error sends Unity back
	 * to its login scene with the message.
	 */
	@Override
	public void finishLoginProcess(PlatformContacts.LoginState state, String msg) {
		// Any other state, such as Login_Not, sends Unity nothing.
		if (state == PlatformContacts.LoginState.Login_Success) {
			LoginInfo login = platformUC.getLoginInfo();
			try {
				UnityUtil.callLoginSucess(new JSONObject().put("uid", login.uId)
						.put("username", login.uName).put("sid", login.sessionId).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (state == PlatformContacts.LoginState.Login_Error) {
			UnityUtil.callGoToLoginScene(msg);
		}
	}

	@Override
	public void finishLogoutProcess(PlatformContacts.LoginState state, String msg) {
		UnityUtil.callLogoutSucess(msg);
	}

	@Override
	public void finishPayProcess(PlatformContacts.PayState state, String msg) {
		UnityUtil.callPaySucessMessage(msg);
	}
}

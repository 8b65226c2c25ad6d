/*
 * Holds the state that each platform SDK layer shares. init stores the activity, the ids and the
 * callback; login_info and pay_info track the account and the payment; reset and unInit drop both.
 * The abstract methods are the calls each platform must supply.
 */
package com.zalrilin.sdks.platform;

import android.app.Activity;

import com.zalrilin.sdks.beans.LoginInfo;
import com.zalrilin.sdks.beans.PayInfo;
import com.zalrilin.sdks.beans.PlatformContacts;
import com.zalrilin.sdks.beans.PlatformInfo;
import com.zalrilin.sdks.beans.ShareInfo;
import com.zalrilin.sdks.beans.YALastLoginHelp;
import com.zalrilin.sdks.callback.YASdkInterface;

import org.json.JSONObject;

/**
 * What every platform SDK layer offers the game; init keeps the activity, the ids and the callback
 * that the calls report to.
 */
public abstract class PlatformBase {

	protected Activity context;
	protected PlatformInfo platformInfo;
	protected YASdkInterface sdkInterface;
	/**
	 * Starts as a blank account, so getLoginInfo before any login gives state Login_Not and empty
	 * strings.
	 */
	protected LoginInfo login_info = new LoginInfo();
	protected PayInfo pay_info;
	protected boolean mIsLogined = false;
	protected boolean isEnteredGame = false;

	/**
	 * Must come before the call methods, which reach the activity, the ids and the callback only
	 * through these fields.
	 */
	public void init(Activity context, PlatformInfo platformInfo, YASdkInterface sdkInterface) {
		this.context = context;
		this.platformInfo = platformInfo;
		this.sdkInterface = sdkInterface;
	}

	public void unInit() {
		reset();
	}

	/**
	 * Forgets the logged-in account and the last payment.
	 */
	public void reset() {
		// A new object rather than cleared fields, so a LoginInfo that getLoginInfo returned
		// earlier keeps its old values.
		login_info = new LoginInfo();
		pay_info = null;
	}

	public LoginInfo getLoginInfo() {
		return login_info;
	}

	public boolean isEnteredGame() {
		return isEnteredGame;
	}

	/**
	 * jsonData describes the role that entered: roleId, roleName, zoneName and the like.
	 */
	public void setEnteredGame(boolean isEnteredGame, JSONObject jsonData) {
		// Only the flag is stored here; this class does not read jsonData.
		this.isEnteredGame = isEnteredGame;
	}

	public abstract void setDebugMode(boolean debug);

	public abstract int isSupportInSDKGameUpdate();

	public abstract PlatformInfo getPlatformInfo();

	public abstract void callLogin(Activity context);

	public abstract void callLogout(Activity context);

	public abstract void callCheckVersionUpate();

	public abstract void callAccountManage(Activity context);

	public abstract int callPlatformFeedback(Activity context, YALastLoginHelp yaLastLoginHelp);

	public abstract void callPlatformSupportThirdShare(Activity context, ShareInfo share_info);

	public abstract void callPlatformGameBBS(Activity context, String url);

	public abstract void callToolBar(boolean visible);

	public abstract boolean isLogin();

	public abstract void setScreenOrientation(PlatformContacts.ScreenOrientation orientation);

	/**
	 * Returns an int; UCPlatform ignores it and waits for finishPayProcess instead.
	 */
	public abstract int callPayRecharge(Activity context, PayInfo pay_info);

	public abstract void onGameExit();
}

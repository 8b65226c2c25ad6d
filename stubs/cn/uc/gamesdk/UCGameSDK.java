package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK, a sign-in and billing service that is not rebuilt here. initSDK
 * takes positive cp and game ids, login issues a new session id, pay always answers unpaid
 * (PAY_UNPAID), exitSDK asks in a dialog, and the rest writes what it gets to the log under the
 * tag "UCGameSDK".
 */
public class UCGameSDK {

	public static final int PAY_UNPAID = -2;
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sdk = new UCGameSDK();
	/** What pay answers; nothing outside the tests changes it. */
	private static int payCode = PAY_UNPAID;

	private UCCallbackListener<String> logoutListener;
	private boolean inited = false;
	private String sid = null;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "orientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "login UI " + type);
	}

	/** Answers 0 for positive cp and game ids, else -100; either way the session ends. */
	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		inited = info.cpId > 0 && info.gameId > 0;
		sid = null;
		Log.i(TAG, "initSDK cpId=" + info.cpId + " gameId=" + info.gameId + " serverId=" + info.serverId);
		listener.callback(inited ? 0 : -100, inited ? "init ok" : "bad cp id or game id");
	}

	/** Answers -10 until a good initSDK, else starts a new session and answers 0. */
	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			listener.callback(-10, "not initialised");
			return;
		}
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login sid=" + sid);
		listener.callback(0, "login ok");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		Log.i(TAG, "logout sid=" + sid);
		sid = null;
	}

	/** Plays a logout made in the SDK's own UI: the session ends and the logout listener hears it. */
	public void logoutFromSdkUi() {
		sid = null;
		logoutListener.callback(-11, "logout from SDK UI");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info.amount + " for " + info.customInfo + " role " + info.roleId + "/"
				+ info.roleName + " server " + info.serverId + " answers " + payCode);
		listener.callback(payCode, payCode == 0 ? new OrderInfo(UUID.randomUUID().toString(), info.amount) : null);
	}

	/** A dialog whose buttons answer -702 (leave the game) and -703 (stay). */
	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setMessage("Leave the game?")
				.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(-702, "leave");
					}
				}).setNegativeButton("Stay", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(-703, "stay");
					}
				}).show();
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton at " + x + "," + y + " visible " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "enterUserCenter sid=" + sid);
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
		Log.i(TAG, "notifyZone " + zoneName + " " + roleId + " " + roleName);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}
}

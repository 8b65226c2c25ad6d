package com.zalrilin.sdks.callback;

import com.zalrilin.sdks.beans.PlatformContacts;

/**
 * How a platform reports its results to the game.
 */
public interface YASdkInterface {

	/** 1 when the SDK is ready, 0 when it failed. */
	void onInitComplete(int code);

	void finishLoginProcess(PlatformContacts.LoginState state, String msg);

	void finishLogoutProcess(PlatformContacts.LoginState state, String msg);

	void finishPayProcess(PlatformContacts.PayState state, String msg);
}

/*
 * Push receiver that accepts every callback it overrides with an empty body. Push, IM, account,
 * tag, start/stop and local-timer notifications delivered to it are therefore ignored.
 */
package com.calberen.west;

import android.content.Context;

import com.cocos.CCPushRecevier;

import java.util.List;

/**
 * The empty overrides give the class no state and no use for the Context that each callback
 * receives.
 */
public class CocosNotification extends CCPushRecevier {

	@Override
	public void onReceiveImMessage(Context mContext, String extra,
			String sendId) {
	}

	@Override
	public void onMessage(Context mContext, String message) {
	}

	@Override
	public void onSendImMessage(Context mContext, String resultCode,
			int status, String message_value) {
	}

	@Override
	public void onSetAccount(Context mContext, int requestId,
			String account_value) {
	}

	@Override
	public void onDelAccount(Context mContext, int requestId) {
	}

	@Override
	public void onSetTags(Context mContext, int requestId,
			List<String> tags_value, List<String> user_value) {
	}

	@Override
	public void onDelTags(Context mContext, int requestId,
			List<String> tags_value, List<String> tag_value) {
	}

	@Override
	public void onStartPush(Context mContext, int resultCode) {
	}

	@Override
	public void onStopPush(Context mContext, int resultCode) {
	}

	@Override
	public void onLocalTimer(Context mContext, String reserve) {
	}
}

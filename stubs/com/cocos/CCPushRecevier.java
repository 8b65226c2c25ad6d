package com.cocos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the Cocos push SDK's receiver base class. Of its callbacks only onLocalTimer is
 * ever made here, when a CCPush timer is due; the others belong to the push service, which is not
 * rebuilt.
 */
public abstract class CCPushRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CCPush.ACTION_LOCAL_TIMER.equals(intent.getAction())) {
			return;
		}
		int id = intent.getIntExtra("id", 0);
		String reserve = intent.getStringExtra("reserve");
		if (intent.getBooleanExtra("notify", false)) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CCPush.TAG, "Notices", NotificationManager.IMPORTANCE_DEFAULT));
			manager.notify(id, new Notification.Builder(context, CCPush.TAG)
					.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(intent.getStringExtra("content"))
					.setAutoCancel(true).build());
		}
		Log.i(CCPush.TAG, "local timer " + id + " reserve '" + reserve + "' to " + getClass().getSimpleName());
		onLocalTimer(context, reserve);
	}

	public abstract void onReceiveImMessage(Context mContext, String extra, String sendId);

	public abstract void onMessage(Context mContext, String message);

	public abstract void onSendImMessage(Context mContext, String resultCode, int status, String message_value);

	public abstract void onSetAccount(Context mContext, int requestId, String account_value);

	public abstract void onDelAccount(Context mContext, int requestId);

	public abstract void onSetTags(Context mContext, int requestId, List<String> tags_value, List<String> user_value);

	public abstract void onDelTags(Context mContext, int requestId, List<String> tags_value, List<String> tag_value);

	public abstract void onStartPush(Context mContext, int resultCode);

	public abstract void onStopPush(Context mContext, int resultCode);

	public abstract void onLocalTimer(Context mContext, String reserve);
}

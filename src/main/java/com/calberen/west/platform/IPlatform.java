package com.calberen.west.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A channel's SDK as MainActivity sees it: the activity's lifecycle is forwarded here, and the
 * calls that Unity's scripts make reach the SDK through the rest.
 */
public interface IPlatform
{
	void attachBaseContext(Context newBase);

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void login();

	void Logout();

	void pay(String ordierId, String uid, String goodsId, int num, int price, String cpInfo, String parses);

	void StartGTSDK(String uid, String username, int lv, int sex);

	void StopGTSDK();

	void OnEnterGame(String roleid, String rolename, String grade, String serverid, String servername, String memberlevel);

	void OnExitGame();
}

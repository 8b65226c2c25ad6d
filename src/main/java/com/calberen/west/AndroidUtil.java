/*
 * Reads values from the app's manifest meta-data and relaunches its launcher activity. Each helper
 * is static and uses the given Activity only for its package manager and package name.
 */
package com.calberen.west;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidUtil
{
	public static String getMetaData(Activity activity,String key)
	{
		return getMetaData(activity,key,null);
	}

	/**
	 * A key that is present has its string value trimmed, so " abc " yields "abc". A missing key,
	 * or any exception during the lookup, is printed and leaves defaultValue as the result.
	 */
	public static String getMetaData(Activity activity, String key, String defaultValue)
	{
		String data = defaultValue;
		try {
		    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle bundle = ai.metaData;
		    if(bundle.containsKey(key))
		    {
		    	data = bundle.getString(key).trim();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static int getIntMetaData(Activity activity,String key)
	{
		return getIntMetaData(activity,key,0);
	}

	/**
	 * Same lookup as the string variant, but the value is read with Bundle.getInt and is not
	 * trimmed. A missing key or a thrown exception returns defaultValue.
	 */
	public static int getIntMetaData(Activity activity, String key, int defaultValue)
	{
		int data = defaultValue;
		try {
		    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle bundle = ai.metaData;
		    if(bundle.containsKey(key))
		    {
			    data = bundle.getInt(key);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/*
		以FLAG_ACTIVITY_CLEAR_TOP重新启动应用的启动Activity
	*/
	public static void rebootApp(Activity activity)
	{
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TOP makes a running instance of the launcher activity come to the front, and any
		// activities above it are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}

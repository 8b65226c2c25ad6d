/*
 * Keeps the activity given to Init in one shared instance; MainActivityTest checks that it holds
 * MainActivity after launch.
 */
package com.calberen.west.update;

import android.app.Activity;

public class UpdateManager
{
	private static UpdateManager instance = new UpdateManager();

	private Activity activity;

	public static UpdateManager getInstance()
	{
		return instance;
	}

	public void Init(Activity activity)
	{
		this.activity = activity;
	}
}

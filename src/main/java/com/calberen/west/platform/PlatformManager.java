package com.calberen.west.platform;

import android.app.Activity;

public class PlatformManager
{
	public static final int PLATFORM_UC = 5;

	private static PlatformManager instance = new PlatformManager();

	public static PlatformManager getInstance()
	{
		return instance;
	}

	/**
	 * A new platform for the activity; null for a platform this build does not hold.
	 */
	public IPlatform getPlatform(int platform, Activity activity)
	{
		switch (platform) {
		case PLATFORM_UC:
			return new UCPlatform(activity);
		}
		return null;
	}
}

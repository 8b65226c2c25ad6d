/*
 * Build switches read elsewhere: production mode, and the platform id that MainActivity passes to
 * PlatformManager.
 */
package com.calberen.west;

import com.calberen.west.platform.PlatformManager;

public class GameConst
{
	public static final boolean TEST = false;//正式环境
	public static final int PLATFORM = PlatformManager.PLATFORM_UC;
}

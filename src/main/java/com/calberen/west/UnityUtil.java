/*
 * Sends string messages from Java into Unity through UnityPlayer.UnitySendMessage. Every named
 * helper targets the MainGame object with a fixed method name and passes param through unchanged.
 */
package com.calberen.west;

import com.unity3d.player.UnityPlayer;

public class UnityUtil
{
	/**
	 * className is the name of the Unity GameObject, methodName is the script method on it, and
	 * param is its single string argument.
	 */
	public static void callUnityMethod(String className,String methodName,String param)
	{
		 UnityPlayer.UnitySendMessage(className,methodName,param);
	}

	public static void callLoginSucess(String param)
	{
		callUnityMethod("MainGame","portalLoginSucess",param);
	}

	public static void callLogoutSucess(String param)
	{
		callUnityMethod("MainGame","portalLogoutSucess",param);
	}

	public static void callPaySucessMessage(String param)
	{
		callUnityMethod("MainGame","PaySucess",param);
	}

	public static void callGoToLoginScene(String param)
	{
		callUnityMethod("MainGame","GoToLoginScene",param);
	}

	public static void callapplicationEnterBackground(String param)
	{
		callUnityMethod("MainGame","OnBackground",param);
	}

	public static void callapplicationEnterForeground(String param)
	{
		callUnityMethod("MainGame","OnForeground",param);
	}
}

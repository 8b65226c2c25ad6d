package com.zalrilin.sdks.beans;

/**
 * The ids a platform SDK is initialised with.
 */
public class PlatformInfo {
	public int cpID;
	public int svrID;
	public String appID;
	public String appkey;
}

package com.valnetec.push.analyse;

public final class SandboxMode {

	/**
	 * The literal "true" when the app's meta-data sets PUSH_SANDBOX, else the literal "false", so
	 * callers may compare with ==.
	 */
	public static String getFlag() {
		return AppInfo.metaData().getBoolean("PUSH_SANDBOX") ? "true" : "false";
	}
}

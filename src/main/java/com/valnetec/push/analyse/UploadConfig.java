package com.valnetec.push.analyse;

/**
 * The upload settings, section "upload" of the fetched settings, with their defaults.
 */
final class UploadConfig {

	private static final String SECTION = "upload";

	static String getUploadUrl() {
		return SettingManager.getInstance().getString(SECTION, "url", "https://settings.example/as/u");
	}

	/** In seconds. */
	static int getRetryInterval() {
		return SettingManager.getInstance().getInt(SECTION, "retry_interval", 60);
	}

	static boolean isUploadDisabled() {
		return SettingManager.getInstance().getBoolean(SECTION, "disabled", false);
	}

	static boolean isWifiOnly() {
		return SettingManager.getInstance().getBoolean(SECTION, "wifi_only", false);
	}
}

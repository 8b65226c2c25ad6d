package com.valnetec.push.analyse.setting;

/**
 * Settings fetched from the settings server: sections of keys, each read with a default.
 */
public interface Settings {

	void fetchSettings();

	String getString(String section, String key, String defaultValue);

	int getInt(String section, String key, int defaultValue);

	boolean getBoolean(String section, String key, boolean defaultValue);
}

/*
 * Keeps settings as a map from section to key to value. The map is loaded from a compressed cache
 * file when the instance is built and refreshed by fetchSettings from a settings server. init
 * creates the single instance once, and getInstance returns null until init has run. On a response
 * whose status is "ok", fetchSettings merges the data object into the map and writes the whole map
 * back to the cache file. The typed getters fall back to the caller's default when a section or
 * key is absent.
 */
package com.valnetec.push.analyse;

import com.valnetec.push.analyse.setting.Settings;
import com.valnetec.push.android.http.HttpCallback;
import com.valnetec.push.android.http.HttpClient;
import com.valnetec.push.android.http.HttpRequest;
import com.cocos.push.service.PushUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类提供设置文件接口.
 * <br>单例，调用init方法创建实例并从缓存加载设置.
 *
 */
public final class SettingManager implements Settings {

	private static SettingManager sInstance = null;
	
	public static Settings getInstance(){
		return sInstance;
	}
	
	/**
	 * Later calls are ignored, so the flag from the first call fixes the cache directory for the
	 * life of the process.
	 */
	public static void init(String flag){
		if (sInstance == null){
			sInstance = new SettingManager(flag);
		}
	}

	private SettingManager(String flag) {
		// flag must be set before readCacheFile runs, because getCacheFilePath builds the file
		// path from it.
		this.flag = flag;
	
		CCLog.d("load setting from cache");
		parseCache(readCacheFile());
	}

	/**
	 * Static, and replaced by the sandbox address in fetchSettings while SandboxMode's flag reads
	 * "true".
	 */
	private static String serverUrl = "https://settings.example/as/s";

	// disk cache
	private String flag = "Default";

	/**
	 * Section name to key/value map. parseCache only ever stores string values here.
	 */
	Map<String, Map<String, Object>> cache = new HashMap<String, Map<String, Object>>();

	@Override
	public synchronized void fetchSettings() {
		if (SandboxMode.getFlag() == "true"){
			SettingManager.serverUrl = "https://sandbox-settings.example/as/s";
		}
		// buildRequestParams returns a query string starting with "?" and ending with "&". If
		// building fails it returns "", and the bare URL is requested.
		String url = serverUrl + buildRequestParams();
		CCLog.d("get setting from " + url);
		HttpRequest r = new HttpRequest(url);
		HttpCallback callback = new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				// Runs when HttpClient completes. The data object is merged into existing
				// sections, so cached keys missing from the response keep their old values.
				CCLog.d("load setting from server " + response);
				try {
					JSONObject ret = new JSONObject(response);
					String status = ret.getString("status");
					if (status.equals("ok")) {
						JSONObject data = ret.getJSONObject("data");
						if (data != null) {
							// Going through parseCache applies the same filter, keeping string
							// values inside object sections only.
							parseCache(data.toString());
							JSONObject cacheJSON = new JSONObject();
							// The whole merged map is serialized, not just the response, so the
							// file matches memory for the next parseCache at startup.
							Iterator<Map.Entry<String, Map<String, Object>>> itr = SettingManager.this.cache
									.entrySet().iterator();
							while (itr.hasNext()) {
								Map.Entry<String, Map<String, Object>> entry = itr
										.next();
								String k = entry.getKey();
								Map<String, Object> v = entry.getValue();
								try {
									cacheJSON.put(k, new JSONObject(v));
								} catch (JSONException ex) {
									CCLog.d("save cache exception "
											+ ex.getMessage());
								}
							}
							String filePath = getCacheFilePath();
							try {
								// Written compressed, which matches the PushUtils.decompress call
								// in readCacheFile.
								PushUtils.writeFile(filePath,
										PushUtils.compress(cacheJSON.toString()));
							} catch (IOException e) {
								CCLog.d("write file exception "
										+ e.getMessage());
							}
						}
					}
				} catch (JSONException e) {
					// A missing "status" or "data" key throws here, so nothing is merged or
					// written.
					CCLog.d("loadSettingFromServer exception, "
							+ e.getMessage());
				}
			}

			@Override
			public void onFailure() {
				CCLog.d("load setting from server failed");
			}
			
		};
		HttpClient.getInstance().send(r, callback);
	}

	private synchronized Object getValue(String section, String key) {
		// force is false, so a read never creates an empty section.
		Map<String, Object> map = getSection(section, false);
		if (map != null) {
			return map.get(key);
		}
		return null;
	}

	@Override
	public synchronized String getString(String section, String key,
			String defaultValue) {
		Object ret = getValue(section, key);
		return ret != null ? String.valueOf(ret) : defaultValue;
	}

	@Override
	public synchronized int getInt(String section, String key, int defaultValue) {
		Object ret = getValue(section, key);
		if (ret != null) {
			try {
				// Values are stored as strings, so "42" gives 42. "4.2" or "abc" throws, is
				// logged, and defaultValue is returned.
				return Integer.parseInt(String.valueOf(ret));
			} catch (Exception ex) {
				CCLog.e("setting parse int exception " + ex.getMessage());
			}
		}
		return defaultValue;
	}

	@Override
	public synchronized boolean getBoolean(String section, String key,
			boolean defaultValue) {
		Object ret = getValue(section, key);
		if (ret != null) {
			try {
				// Boolean.valueOf(String) does not throw: "true" in any case yields true and
				// anything else, such as "yes", yields false. defaultValue therefore applies only
				// when the key is absent.
				return Boolean.valueOf(String.valueOf(ret));
			} catch (Exception ex) {
				CCLog.e("setting parse boolean exception " + ex.getMessage());
			}
		}
		return defaultValue;
	}

	/**
	 * With force true, a missing section is created and stored so parseCache can add to it. With
	 * force false, null means the section is absent.
	 */
	private Map<String, Object> getSection(String section, boolean force) {
		Map<String, Object> v = cache.get(section);
		if (force && v == null) {
			v = new HashMap<String, Object>();
			cache.put(section, v);
		}
		return v;
	}

	/**
	 * Each value goes into the JSON object under a numeric key and, in the same order, into a
	 * list. The list is joined with a trailing "&" each, so values a…f sign "a&b&c&d&e&f&". The
	 * MD5 of that text is added under "99".
	 */
	private static String buildRequestParams(){
		JSONObject json = new JSONObject();
		try{
			json.put("4", DeviceInfo.getDeviceId());
			json.put("5", "0.1.7");
			json.put("7", AppInfo.getAppKey());
			json.put("8", AppInfo.getChannel());
			json.put("9", AppInfo.getAppVersion());
			json.put("47", DeviceInfo.getDeviceKey());
			CCLog.d("make params " + json.toString());
			List<String> params = new ArrayList<String>();
			params.add(DeviceInfo.getDeviceId());
			params.add("0.1.7");
			params.add(AppInfo.getAppKey());
			params.add(AppInfo.getChannel());
			params.add(AppInfo.getAppVersion());
			params.add(DeviceInfo.getDeviceKey());
			String signstr = "";
			for (int i = 0; i < params.size(); i++) {
				signstr += params.get(i) + "&";
			}
			String signOne = PushUtils
					.md5(signstr);
			json.put("99", signOne);
			CCLog.d("make params md5 " + signOne);
			String paramsStr = "?";
			// Every pair, signature included, is appended as key=value&, in the order
			// JSONObject.keys() yields them.
			Iterator<?> itr = json.keys();
			while (itr.hasNext()) {
				Object keyObj = itr.next();
				String key = keyObj.toString();
				paramsStr += key + "=" + json.getString(key) + "&";
			}
			return paramsStr;
		}catch(Exception ex){
			CCLog.d("makeParams execption, " + ex.getMessage());
		}
		return "";
	}
	
	/**
	 * Only entries shaped as a section object holding string values are kept. For example,
	 * {"a":{"s":"x","n":5},"b":3} stores only a.s. A null string, such as when no cache exists,
	 * leaves the map unchanged, and malformed JSON throws in the constructor before anything is
	 * added.
	 */
	final void parseCache(String cacheString) {
		if (cacheString != null) {
			CCLog.d("read setting cache: " + cacheString);
			JSONObject json;
			try {
				json = new JSONObject(cacheString);
				Iterator<String> itr = json.keys();
				while (itr.hasNext()) {
					String k = itr.next();
					Object v = json.get(k);
					if (v instanceof JSONObject) {
						Iterator<String> itr1 = ((JSONObject) v).keys();
						while (itr1.hasNext()) {
							String k1 = itr1.next();
							Object v1 = ((JSONObject) v).get(k1);
							if (v1 instanceof String) {
								Map<String, Object> vv = getSection(k, true);
								if (vv != null) {
									vv.put(k1, v1);
								}
							}
						}
					}
				}
			} catch (JSONException ex) {
				CCLog.d("load setting exception " + ex.getMessage());
			}
		}
	}

	/**
	 * Sandbox and normal settings live in separate directories, each split by flag. For example,
	 * flag "Default" gives root + "joyCache/setting/Default/cache".
	 */
	final String getCacheFilePath(){
		String path = PushUtils.getRootPath();
		if (SandboxMode.getFlag() == "true"){
			path += "joyCache/setting/Sandbox/" + flag + "/cache";
		} else {
			path += "joyCache/setting/" + flag + "/cache";
		}
		return path;
	}
	
	/**
	 * Returns null when the read throws, returns nothing, or decompression fails. parseCache
	 * treats null as no cache.
	 */
	private String readCacheFile() {
		String cacheString = null;
		String filePath = getCacheFilePath();
		byte[] cache = null;
		try {
			cache = PushUtils.readFile(filePath);
		} catch (IOException e) {
			CCLog.d("read setting cache failed");
		}
		if (cache != null) {
			try {
				cacheString = PushUtils.decompress(cache);
			} catch (UnsupportedEncodingException e) {
				CCLog.d("get cache UnsupportedEncodingException "
						+ e.getMessage());
			} catch (DataFormatException e) {
				CCLog.d("get cache DataFormatException " + e.getMessage());
			}
		}
		return cacheString;
	}

}

/*
 * Sends analytics events and cached event files to the upload endpoint and retries after failures.
 * A single event is posted at once and handed to EventQueue as a RetryJob if it cannot be sent.
 * Cached files wait in a high and a low priority list; queueFile schedules a run through
 * Scheduler. Each flushUploads call sends one file, and the low list is touched only when the high
 * list is empty. A file is deleted after a successful upload, or when it cannot be read or parsed;
 * a network failure keeps it, or puts it back, at the head of its list.
 */
package com.valnetec.push.analyse;

import com.valnetec.push.android.http.HttpCallback;
import com.valnetec.push.android.http.HttpClient;
import com.valnetec.push.android.http.UploadRequest;
import com.cocos.push.service.PushUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传管理类<br>
 * 上传事件或者事件缓存的管理类
 *
 */
public final class UploadManager {
	/**
	 * Paths are inserted at index 0 and taken from index 0, so the most recently queued file is
	 * uploaded first.
	 */
	private static List<String> highLevelFiles = new ArrayList<String>();
	private static List<String> lowLevelFiles = new ArrayList<String>();

	public static void flushUploads() {
		if (!highLevelFiles.isEmpty() || !lowLevelFiles.isEmpty()) {
			CCLog.d("start upload");
			boolean has_net = NetworkState.getType() != "none";
			// With no network nothing is sent and one retry is scheduled. The interval is in
			// seconds, so 30 becomes 30000 ms.
			if (!has_net) {
				int interval = UploadConfig.getRetryInterval();
				CCLog.d("upload failed for net, try in " + interval
						+ " secends");
				Scheduler.getInstance().schedule(interval * 1000);
				return;
			}
			// Only one file is handled per call, and the returns keep the low list waiting while
			// the high list has entries.
			if (!highLevelFiles.isEmpty()) {
				uploadFileQueue(highLevelFiles, true);
				return;
			}
			if (!lowLevelFiles.isEmpty()) {
				uploadFileQueue(lowLevelFiles, false);
				return;
			}
		}
	}

	/**
	 * An event is saved for retry in three cases. postData may return false because nothing was
	 * sent (upload disabled, Wi-Fi required but absent, or a send exception). The request may
	 * later fail through onFailure. Or building the payload may throw.
	 */
	public static void uploadEvent(final AnalyticsEvent event) {
		try {
			CCLog.d("upload event " + event.eventId);
			JSONArray array = new JSONArray();
			array.put(event.toJson());
			JSONObject postData = buildPayload(array);
			boolean ret = postData(postData.toString(), new HttpCallback() {

				@Override
				public void onSuccess(String response) {
					CCLog.d("upload event " + event.eventId + " success");
				}

				@Override
				public void onFailure() {
					CCLog.d("upload event failed 2 " + event.eventId + ", save it");
					saveEventForRetry(event);
				}
			});

			if (!ret) {
				CCLog.d("upload event failed 1 " + event.eventId + ", save it");
				saveEventForRetry(event);
			}
		} catch (Exception ex) {
			CCLog.e("upload event failed eventId is " + event.eventId + " for "
					+ ex.getMessage());
			saveEventForRetry(event);
		}
	}

	public static void saveEventForRetry(AnalyticsEvent event) {
		EventQueue.add(new RetryJob(2, 0, 0, event));
	}
	
	public static void queueFile(String file, boolean is_high_level) {
		if (is_high_level) {
			CCLog.d("upload high level file " + file);
			// The new file goes to the front, and a run is scheduled with no delay.
			highLevelFiles.add(0, file);
		} else {
			CCLog.d("upload low level file " + file);
			lowLevelFiles.add(0, file);
		}
		Scheduler.getInstance().schedule(0);
	}

	private static void uploadFileQueue(List<String> queue, boolean high_level) {
		if (!queue.isEmpty()) {
			final String file_path = queue.get(0);
			CCLog.d("start upload file " + file_path);
			int ret = uploadFile(file_path, high_level);
			// 上传请求已发出,队列中删除此项
			// 文件损坏的,删除文件并移出队列
			switch (ret) {
			case 0:
				CCLog.d("upload file " + file_path);
				queue.remove(0);
				break;
			case 1:
				CCLog.d("upload file " + file_path + " failed for bad file");
				PushUtils.deleteFile(file_path);
				queue.remove(0);
				break;
			case 2:
				int interval = UploadConfig.getRetryInterval();
				CCLog.d("upload file " + file_path + " failed for net, retry in " + interval + " seconds");
				Scheduler.getInstance().schedule(interval * 1000);
				break;
			}
		}
	}

	private static int uploadFile(final String file_path,
			final boolean is_high_level) {
		// Starts at 1, so a null read counts as a bad file and the caller deletes it.
		int ret = 1;
		// 读取中如果发生异常,删除该事件缓存继续处理队列里其他
		// 读取事件并解压生成上传数据
		try {
 			byte[] cache = PushUtils.readFile(file_path);
			JSONObject postData = null;
			if (cache == null) {
				CCLog.e("failed to upload file [" + file_path
						+ "] load cache failed");
				postData = null;
			} else {
				String dataString = PushUtils.decompress(cache);
				// The decompressed text must be a JSON array of events. Anything else throws and
				// ends as code 1, which deletes the file.
				JSONArray events = new JSONArray(dataString);
				postData = buildPayload(events);
			}
			if (postData != null) {
				boolean success = postData(postData.toString(),
						new HttpCallback() {

							@Override
							public void onSuccess(String response) {
								CCLog.d("upload file " + file_path + " success");
								PushUtils.deleteFile(file_path);
								if (!highLevelFiles.isEmpty()
										|| !lowLevelFiles.isEmpty()) {
									// After a success, the next file is scheduled one second later
									// while either list still has entries.
									Scheduler.getInstance().schedule(1000);
								}
							}

							@Override
							public void onFailure() {
								// 添加回队列
								if (is_high_level) {
									highLevelFiles.add(0, file_path);
								} else {
									lowLevelFiles.add(0, file_path);
								}
								int interval = UploadConfig.getRetryInterval();
								CCLog.d("upload file " + file_path
										+ " failed for net， retry in "
										+ interval + " seconds");
								Scheduler.getInstance().schedule(interval * 1000);
							}
						});
				// false means nothing was sent, for example in Wi-Fi-only mode on mobile data, so
				// code 2 keeps the file queued.
				ret = success ? 0 : 2;
			} else {
				CCLog.d("faild for makeupload");
			}
		} catch (Exception ex) {
			CCLog.d("upload file [" + file_path + "] failed, " + ex.getMessage());
			ret = 1;
		}
		return ret;
	}

	private static JSONObject buildPayload(JSONArray events)
			throws JSONException {
		JSONObject uploadData = new JSONObject();
		uploadData.put("events", events);
		uploadData.put("device", DeviceInfo.toJson());
		uploadData.put("app", AppInfo.toJson());
		// Send time in whole seconds as a string, so 12345678 ms gives "12345".
		uploadData.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return uploadData;
	}

	/**
	 * Returns true only once the compressed request has been handed to HttpClient. The request's
	 * own success or failure arrives later through the callback.
	 */
	private static boolean postData(String text, HttpCallback callback) {
		boolean ret = false;
		boolean set_disable = UploadConfig.isUploadDisabled();
		// 检查配置判定是否需要上传队列中数据
		if (set_disable) {
			CCLog.d("setting disable upload，cancel it");
		} else {
			String netState = NetworkState.getType();
			if (UploadConfig.isWifiOnly() && netState != "wifi") {
				CCLog.d("setting set upload on wifi only, net state is "
						+ netState + ", upload later");
			} else {
				try {
					CCLog.d("upload data " + text);
					CCLog.d("upload URL " + UploadConfig.getUploadUrl());
					UploadRequest request = new UploadRequest(
							UploadConfig.getUploadUrl(), PushUtils.compress(text));
					HttpClient.getInstance().send(request,
							callback);
					ret = true;
				} catch (Exception ex) {
					CCLog.d("process upload event failed");
				}
			}
		}
		return ret;
	}

}

package com.valnetec.push.analyse;

import com.cocos.push.service.PushUtils;

import org.json.JSONArray;

/**
 * Writes each job's event to a cache file of its own and queues the file for upload.
 */
final class EventQueue {

	static void add(RetryJob job) {
		try {
			String file = PushUtils.getRootPath() + "joyCache/upload/retry_" + System.nanoTime();
			JSONArray events = new JSONArray().put(job.event.toJson());
			PushUtils.writeFile(file, PushUtils.compress(events.toString()));
			UploadManager.queueFile(file, false);
		} catch (Exception ex) {
			CCLog.e("save event " + job.event.eventId + " failed, " + ex.getMessage());
		}
	}
}

package com.valnetec.push.analyse;

/**
 * An event to send again. The three numbers tell how the push SDK would schedule the job; EventQueue
 * sends every job with the next upload, so only the event is kept.
 */
final class RetryJob {

	final AnalyticsEvent event;

	RetryJob(int type, int retries, int delay, AnalyticsEvent event) {
		this.event = event;
	}
}

package com.valnetec.push.android.http;

public interface HttpCallback {

	/** The body of a 2xx reply. */
	void onSuccess(String response);

	void onFailure();
}

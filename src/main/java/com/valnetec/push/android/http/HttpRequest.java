package com.valnetec.push.android.http;

/**
 * A GET of url; with a body, a POST of it.
 */
public class HttpRequest {

	final String url;
	byte[] body;

	public HttpRequest(String url) {
		this.url = url;
	}
}

/*
 * A POST of body to url; this is the form HttpClient uses whenever body is set.
 */
package com.valnetec.push.android.http;

public class UploadRequest extends HttpRequest {

	public UploadRequest(String url, byte[] body) {
		super(url);
		this.body = body;
	}
}

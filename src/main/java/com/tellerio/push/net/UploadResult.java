package com.tellerio.push.net;

/**
 * The outcome of an upload: an HTTP status, or a negative code where the post failed.
 */
public final class UploadResult {

	public static final class UploadError {
		private final int code;

		UploadError(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private final UploadError error;

	public UploadResult(int code) {
		this.error = new UploadError(code);
	}

	public boolean isSuccess() {
		return error.code / 100 == 2;
	}

	public UploadError getError() {
		return error;
	}
}

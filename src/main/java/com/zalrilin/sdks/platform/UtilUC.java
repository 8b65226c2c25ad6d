/*
 * Helpers for the UC layer: MD5 hex digests, JSON through one shared Gson, and a blocking JSON
 * POST that returns the reply's text.
 */
package com.zalrilin.sdks.platform;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.stream.Collectors;

public class UtilUC {

	private static final Gson gson = new Gson();

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
	 */
	public static String getMD5Str(String str) throws NoSuchAlgorithmException, IOException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		// BigInteger(1, ...) reads the 16 bytes as a positive number, and %032x puts back the
		// leading zeros, so a digest that starts with byte 0x0a still yields 32 characters.
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static String encodeJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Returns Object, so callers cast the result to cls.
	 */
	public static Object decodeJson(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * POSTs body as UTF-8 and returns the reply's text.
	 */
	public static String doPost(String url, String body) throws IOException {
		// Runs on the calling thread. A non-2xx status makes getInputStream throw IOException, so
		// a failed reply is never returned as text.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			return reader.lines().collect(Collectors.joining("\n"));
		} finally {
			reader.close();
		}
	}
}

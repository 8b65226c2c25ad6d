package com.cocos.push.service;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Stand-in for the Cocos push SDK's file and data helpers: zlib compression of UTF-8 text, files,
 * and MD5.
 */
public class PushUtils {

	public static byte[] compress(String text) throws UnsupportedEncodingException {
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes("UTF-8"));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Throws DataFormatException for data that is not whole zlib. */
	public static String decompress(byte[] data) throws UnsupportedEncodingException, DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("truncated data");
				}
				out.write(buf, 0, n);
			}
		} finally {
			inflater.end();
		}
		return out.toString("UTF-8");
	}

	/** null when there is no such file. */
	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public static void writeFile(String path, byte[] data) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static String md5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	/** The external storage folder, ending in "/". */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}

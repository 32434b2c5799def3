package com.dordero.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具：文件和字符串的32位小写摘要
 *
 */
public class MD5Utils {

	private static final String TAG = MD5Utils.class.getSimpleName();

	/**
	 * 文件的MD5，路径为空或文件不存在时返回null
	 */
	public static String getFileMd5(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			LogUtils.e(TAG, "getFileMd5 failed " + e.getMessage());
			return null;
		}
	}

	/**
	 * 字符串的MD5（用于密码）
	 */
	public static String getFileNameMd5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtils.e(TAG, "getFileNameMd5 failed " + e.getMessage());
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

package com.dordero.core.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具：输出到logcat，设置路径后同时追加到日志文件
 *
 */
public class LogUtils {

	private static final String DEFAULT_TAG = "LYCore";
	// 日志目录、文件名前缀、扩展名
	private static String logDir;
	private static String logPrefix = "";
	private static String logExt = "log";

	/**
	 * 设置日志文件位置：dir/prefix+日期.ext
	 */
	public static synchronized void setPath(String dir, String prefix, String ext) {
		logDir = dir;
		logPrefix = prefix == null ? "" : prefix;
		logExt = ext == null ? "log" : ext;
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
		write("V", tag, msg, null);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		write("D", tag, msg, null);
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		write("I", tag, msg, null);
	}

	public static void w(String msg) {
		w(DEFAULT_TAG, msg);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
		write("W", tag, msg, tr);
	}

	public static void e(String msg, Throwable tr) {
		e(DEFAULT_TAG, msg, tr);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
		write("E", tag, msg, tr);
	}

	/**
	 * 追加一行到日志文件，任何异常都不抛出
	 */
	private static synchronized void write(String level, String tag, String msg, Throwable tr) {
		if (logDir == null) {
			return;
		}
		try {
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Date now = new Date();
			String name = logPrefix + new SimpleDateFormat("yyyy-MM-dd").format(now) + "." + logExt;
			FileWriter writer = new FileWriter(new File(dir, name), true);
			try {
				writer.write(new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " " + level + "/" + tag + ": " + msg + "\n");
				if (tr != null) {
					StringWriter sw = new StringWriter();
					tr.printStackTrace(new PrintWriter(sw));
					writer.write(sw.toString());
				}
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// 日志写入失败不影响调用者
		}
	}
}

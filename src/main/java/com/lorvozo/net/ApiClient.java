/*
 * Downloads an image over HTTP with the Commons HttpClient 3 API and decodes it into an Android
 * Bitmap. getNetBitmap builds a fresh client through getHttpClient and a GET request through
 * getHttpGet on each attempt. It retries a failed attempt after a one-second pause and releases
 * the connection after every attempt.
 */
package com.lorvozo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 网络客户端
 * 
 */
public class ApiClient {

	/**
	 * 通常使用
	 */
	public static final String UTF_8 = "UTF-8";

	public static HttpClient httpClient = null;
	public static GetMethod httpGet = null;
	/**
	 * 链接超时
	 */
	private final static int TIMEOUT_CONNECTION = 20000;
	/**
	 * Socket超时
	 */
	private final static int TIMEOUT_SOCKET = 20000;
	/**
	 * 尝试次数
	 */
	private final static int RETRY_TIME = 2;

	/**
	 * Builds a new client on each call, with browser-compatible cookie handling, the library's
	 * default retry handler and a UTF-8 content charset; the connect and read timeouts are both 20
	 * seconds.
	 */
	private static synchronized HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 选择cookie策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置默认的重试处理器
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	private static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	public static Bitmap getNetBitmap(String url) {
		HttpClient httpClient = null;
		GetMethod httpGet = null;
		Bitmap bitmap = null;
		int time = 0;
		// At most RETRY_TIME (2) attempts are made. A first failure sets time to 1, sleeps 1000 ms
		// and continues, since 1 < 2. A second failure sets time to 2, prints the trace and
		// breaks, leaving bitmap null.
		do {
			try {
				httpClient = getHttpClient();
				httpGet = getHttpGet(url, null, null);
				httpClient.executeMethod(httpGet);
				InputStream inStream = httpGet.getResponseBodyAsStream();
				// decodeStream yields null when the body is not a decodable image, and that null
				// is returned as is, without a retry.
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				break;
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				break;
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		return bitmap;
	}

}

package com.lorvozo.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * http工具类
 */
public class HttpUtils {

	/**
	 * 返回结果的输入流
	 */
	public static InputStream getInputStreamResponse(HttpResponse response) {
		try {
			return response.getEntity().getContent();
		} catch (IOException e) {
			throw new IllegalStateException("read response error", e);
		}
	}
}

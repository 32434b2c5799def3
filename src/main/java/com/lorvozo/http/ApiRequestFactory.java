package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;
import com.lorvozo.common.util.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求API工厂
 */
public class ApiRequestFactory {

	public static final String LOGTAG = "ApiRequestFactory";
	public static final boolean DEBUG = false;

	// 以GET方式发送的action
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	// 以POST方式发送的action
	private static ArrayList<Integer> POST_REQUESTS;
	static {
		GET_REQUESTS.add(2);
		GET_REQUESTS.add(4);
		GET_REQUESTS.add(5);
		GET_REQUESTS.add(7);
		GET_REQUESTS.add(8);
		GET_REQUESTS.add(9);
		GET_REQUESTS.add(11);
		GET_REQUESTS.add(13);
		GET_REQUESTS.add(14);
		GET_REQUESTS.add(15);
		GET_REQUESTS.add(16);
		GET_REQUESTS.add(17);
		GET_REQUESTS.add(18);
		GET_REQUESTS.add(19);
		GET_REQUESTS.add(22);
		GET_REQUESTS.add(25);
		GET_REQUESTS.add(29);
		GET_REQUESTS.add(30);

		POST_REQUESTS = new ArrayList<Integer>();
		POST_REQUESTS.add(0);
		POST_REQUESTS.add(1);
		POST_REQUESTS.add(3);
		POST_REQUESTS.add(6);
		POST_REQUESTS.add(10);
		POST_REQUESTS.add(12);
		POST_REQUESTS.add(20);
		POST_REQUESTS.add(21);
		POST_REQUESTS.add(23);
		POST_REQUESTS.add(24);
		POST_REQUESTS.add(26);
		POST_REQUESTS.add(27);
		POST_REQUESTS.add(28);
		POST_REQUESTS.add(31);
	}

	public static HttpUriRequest getRequest(String url, int action,
			HashMap<String, Object> param, String appKey) {
		Object[] o = param.keySet().toArray();
		Arrays.sort(o);
		// 根据action类型判断请求方式
		if (GET_REQUESTS.contains(action)) { // 此为构建Get请求
			StringBuilder md5StrBuilder = new StringBuilder();
			StringBuilder builder = new StringBuilder(url);
			builder.append("?");
			for (Object object : o) {
				String value = (String) param.get(object);
				try {
					builder.append(object.toString()).append("=")
							.append(URLEncoder.encode(value, "UTF-8"))
							.append("&");
					md5StrBuilder.append(value);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5StrBuilder.toString()
					+ appKey);
			builder.append("sign=").append(md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5StrBuilder.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result" + md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + builder.toString());

			HttpUriRequest get = new HttpGet(builder.toString());

			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + builder.toString());
			return get;
		} else if (POST_REQUESTS.contains(action)) { // 此为构建Post请求
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder md5StrBuilder = new StringBuilder();
			for (Object key : o) {
				String value = (String) param.get(key);
				list.add(new BasicNameValuePair((String) key, value));
				md5StrBuilder.append(value);
			}
			String md5Result = SecurityUtils.getMD5Str(md5StrBuilder.toString()
					+ appKey);
			list.add(new BasicNameValuePair("sign", md5Result));
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5StrBuilder.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result " + md5Result);

			HttpPost post = new HttpPost(url);
			try {
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BuildConfig.Log.v(DEBUG, LOGTAG, "post params:" + list.toString());
			return post;
		}
		BuildConfig.Log.e(LOGTAG, "request type error.");
		return null;
	}
}

/*
 * Builds a signed HTTP request for a numeric action. The static list that holds the action picks
 * GET or POST. Parameters are then sorted by key, their values are joined in that order with the
 * app key appended, and the MD5 of that string from SecurityUtils is sent as a final "sign"
 * parameter. GET puts parameters in the URL query string, while POST sends them as a UTF-8 form
 * body. An action in neither list yields null after an error log. Both lists are filled once in
 * the static initializer and are only read after that.
 */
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
		// getRequest tests this list before the POST list, so an action listed in both would be
		// sent as GET.
		GET_REQUESTS.add(WebApi.ACTION_LOGON);
		GET_REQUESTS.add(WebApi.ACTION_INIT);
		GET_REQUESTS.add(WebApi.ACTION_GIFTLIST);
		GET_REQUESTS.add(WebApi.ACTION_FINDPWDINFO);
		GET_REQUESTS.add(WebApi.ACTION_FINDPASSWORD);
		GET_REQUESTS.add(WebApi.ACTION_GETCODEBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_GETCODEREMOVEBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_RECOMMENDGAMELIST);
		GET_REQUESTS.add(WebApi.ACTION_GAMEDETAIL);
		GET_REQUESTS.add(WebApi.ACTION_NEWSLIST);
		GET_REQUESTS.add(WebApi.ACTION_INFOLIST);
		GET_REQUESTS.add(WebApi.ACTION_SERVICEINFO);
		GET_REQUESTS.add(WebApi.ACTION_CHECKBOUNDPHONE);
		GET_REQUESTS.add(WebApi.ACTION_GETCONFIG);
		GET_REQUESTS.add(WebApi.ACTION_GETYEEPAYBINDLIST);
		GET_REQUESTS.add(WebApi.ACTION_ORDERLIST);
		GET_REQUESTS.add(WebApi.ACTION_GETPUSH);
		GET_REQUESTS.add(WebApi.ACTION_UPDATEAPP);

		POST_REQUESTS = new ArrayList<Integer>();
		POST_REQUESTS.add(WebApi.ACTION_REGISTER);
		POST_REQUESTS.add(WebApi.ACTION_CHANGEPASSWORD);
		POST_REQUESTS.add(WebApi.ACTION_ALYPAY);
		POST_REQUESTS.add(WebApi.ACTION_GETGIFT);
		POST_REQUESTS.add(WebApi.ACTION_BOUNDPHONE);
		POST_REQUESTS.add(WebApi.ACTION_REMOVEBOUNDPHONE);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAY);
		POST_REQUESTS.add(WebApi.ACTION_TIANXIAPAY);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAYONEKEYPAY);
		POST_REQUESTS.add(WebApi.ACTION_YEEPAYONEKEYBINDPAY);
		POST_REQUESTS.add(WebApi.ACTION_ALIPAYQUICK);
		POST_REQUESTS.add(WebApi.ACTION_SMSPAY);
		POST_REQUESTS.add(WebApi.ACTION_UNIONPAY);
		POST_REQUESTS.add(WebApi.ACTION_VNETONEPAY);
	}

	/**
	 * Every param value must be a String, since both branches cast it. Example: params {b="2",
	 * a="1"} with appKey "K" give url?a=1&b=2&sign=MD5("12K") for a GET action, or form fields a,
	 * b and sign with the same values for a POST action.
	 */
	public static HttpUriRequest getRequest(String url, int action,
			HashMap<String, Object> param, String appKey) {
		// Sorting fixes the order of the concatenated values, so the signature does not depend on
		// HashMap iteration order. The keys must be mutually comparable, as Strings are.
		Object[] keys = param.keySet().toArray();
		Arrays.sort(keys);
		// 根据action类型判断请求方式
		if (GET_REQUESTS.contains(action)) { // 此为构建Get请求
			StringBuilder md5StrBuilder = new StringBuilder();
			StringBuilder builder = new StringBuilder(url);
			builder.append("?");
			// Each pair ends with "&", so the sign appended after the loop needs no separator of
			// its own.
			for (Object key : keys) {
				String value = (String) param.get(key);
				try {
					builder.append(key.toString()).append("=")
							.append(URLEncoder.encode(value, "UTF-8"))
							.append("&");
					// The signed string holds the raw values, not their URL-encoded form, and
					// contains no keys.
					md5StrBuilder.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String md5Result = SecurityUtils.getMD5Str(md5StrBuilder.toString()
					+ appKey);
			// sign is added after hashing, so it is never part of its own input.
			builder.append("sign=").append(md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5StrBuilder.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result" + md5Result);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + builder.toString());

			HttpUriRequest get = new HttpGet(builder.toString());

			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + builder.toString());
			return get;
		} else if (POST_REQUESTS.contains(action)) { // 此为构建Post请求
			// Same signing rule as the GET branch; here the pairs become form fields instead of
			// query parameters.
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder md5StrBuilder = new StringBuilder();
			for (Object key : keys) {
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
		// Reached only for actions in neither list; callers get null and must handle it.
		BuildConfig.Log.e(LOGTAG, "request type error.");
		return null;
	}
}

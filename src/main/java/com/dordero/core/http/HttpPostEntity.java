/*
 * Sends the app's HTTP requests through the Apache HttpClient and wraps each outcome in an
 * HttpResult that holds a status code and a response body. Every request builds a new
 * DefaultHttpClient over one shared static BasicHttpParams, which getHttpParams creates on first
 * use and setHttpTimeout can replace. The form post and the plain GETs read the body only on
 * status 200 and join its lines, while the multipart upload reads any body whatever the status. An
 * exception thrown in any request gives status -1 and returns at once without setting a body.
 */
package com.dordero.core.http;

import com.dordero.core.Constants;
import com.dordero.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求的工具类
 * 
 */
public class HttpPostEntity {

	private static final String TAG = HttpPostEntity.class.getSimpleName();
	/**
	 * Shared by every client created here; it stays null until getHttpParams or setHttpTimeout
	 * first runs.
	 */
	private static BasicHttpParams params;

	public static HttpParams getHttpParams() {
		if (params == null) {
			params = new BasicHttpParams();
			// Waits at most 1000 ms for a connection from the connection manager. This is separate
			// from the connect and socket-read timeouts taken from Constants.
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, Constants.DEFAULT_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_REQUEST_TIMEOUT);
		}
		return params;
	}

	/**
	 * Posts nameValuePairs to uri as a UTF-8 form; a null list sends the post with no body.
	 * Returns the status code, with the body as the result on status 200 and an empty string on
	 * any other status.
	 */
	public static HttpResult postEntity(String uri,
			List<NameValuePair> nameValuePairs) {
		HttpPost httpPost = new HttpPost(uri);
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.addHeader("charset", "UTF-8");
		HttpResult httpResult = new HttpResult();

		if (nameValuePairs != null) {
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				// If UTF-8 is unsupported, the post is still sent but with no entity, rather than
				// failing.
				e1.printStackTrace();
			}
		}

		InputStream inputStream = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = httpEntity.getContent();
				// Decodes with the platform default charset. readLine drops line breaks, so a
				// two-line body "ab\ncd" becomes "abcd".
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line);
				}
			} else {
				// For any other status the entity is consumed so the connection can be released,
				// and the body is dropped.
				httpResponse.getEntity().consumeContent();
				LogUtils.e(TAG, "Bad response code:" + httpResponse.getStatusLine().getStatusCode());
			}
			httpResult.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			// -1 marks a transport or read failure and cannot be confused with any HTTP status.
			// The early return skips the shutdown and leaves the result body unset.
			httpResult.setStatusCode(-1);
			LogUtils.e(TAG, "postEntity exception " + e.getMessage());
			return httpResult;
		}
		// Releases this call's own client, because no client is reused between calls.
		httpClient.getConnectionManager().shutdown();
		httpResult.setReslut(sBuilder.toString());
		return httpResult;
	}

	/**
	 * Uploads the file at path as a multipart post: part key holds fileMD5, and part file1 holds
	 * the file under fileName as application/octet-stream.
	 */
	public static HttpResult postUploadEntity(String url, String path,
			String fileName, String fileMD5) {
		HttpClient httpclient = new DefaultHttpClient(getHttpParams());
		HttpPost httppost = new HttpPost(url);
		LogUtils.d(TAG, "upload file " + fileMD5 + " path =" + path);
		File file = new File(path);
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, fileName,
				"application/octet-stream", null);
		try {
			mpEntity.addPart("key", new StringBody(fileMD5));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mpEntity.addPart("file1", cbFile);
		httppost.setEntity(mpEntity);
		LogUtils.d(TAG, "executing request " + httppost.getRequestLine());
		String rs = null;
		HttpResult httpResult = new HttpResult();
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			// Unlike the other requests, the status is not checked here, so a body sent with any
			// status is returned; rs stays null when the response has no entity.
			if (resEntity != null) {
				// The whole body is decoded as UTF-8 in one go, so its line breaks are kept,
				// unlike the line-joining readers elsewhere in this class.
				rs = EntityUtils.toString(resEntity, "utf-8");
				resEntity.consumeContent();
			}
			httpResult.setStatusCode(response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			httpResult.setStatusCode(-1);
			LogUtils.e(TAG, "postUploadEntity exception " + e.getMessage());
			return httpResult;
		}
		httpclient.getConnectionManager().shutdown();
		httpResult.setReslut(rs);
		LogUtils.d(TAG, fileMD5 + " Receive:" + rs);
		return httpResult;
	}

	public static HttpResult postGetStatus(String uri) {
		LogUtils.d(TAG, "postGetStatus ");
		// Follows the same read flow as postEntity, but sends a GET with no body and no extra
		// headers.
		HttpGet httpget = new HttpGet(uri);
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpResult httpResult = new HttpResult();

		InputStream inputStream = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line);
				}
			} else {
				httpResponse.getEntity().consumeContent();
				LogUtils.e(TAG, "Bad response code:" + httpResponse.getStatusLine().getStatusCode());
			}
			httpResult.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			httpResult.setStatusCode(-1);
			LogUtils.e(TAG, "postGetStatus exception " + e.getMessage());
			return httpResult;
		}
		httpClient.getConnectionManager().shutdown();
		LogUtils.d(TAG, "Receive:" + sBuilder.toString());
		httpResult.setReslut(sBuilder.toString());
		return httpResult;
	}

	public static HttpResult postGetShareUrl(String uri, String fileMD5) {
		LogUtils.d(TAG, "postGetShareUrl");
		// The URL is plain concatenation, so uri must already end with whatever separator comes
		// before the hash; for example, a base ending in "md5=" plus hash "abc" gives
		// "...md5=abc".
		HttpGet httpget = new HttpGet(uri + fileMD5);
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpResult httpResult = new HttpResult();

		InputStream inputStream = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line);
				}
			} else {
				httpResponse.getEntity().consumeContent();
				LogUtils.e(TAG, "Bad response code:" + httpResponse.getStatusLine().getStatusCode());
			}
			httpResult.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			httpResult.setStatusCode(-1);
			LogUtils.e(TAG, "postGetShareUrl exception" + e.getMessage());
			return httpResult;
		}
		LogUtils.d(TAG, "Receive:" + sBuilder.toString());
		httpResult.setReslut(sBuilder.toString());
		return httpResult;
	}

	public static HttpResult postGetFileId(String uri, String fileMD5) {
		LogUtils.d(TAG, "postGetFileId");
		// Builds its URL the same way as postGetShareUrl and reads the body under the same rule
		// that only status 200 is read.
		HttpGet httpget = new HttpGet(uri + fileMD5);
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpResult httpResult = new HttpResult();

		InputStream inputStream = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line);
				}
			} else {
				httpResponse.getEntity().consumeContent();
				LogUtils.e(TAG, "Bad response code:" + httpResponse.getStatusLine().getStatusCode());
			}
			httpResult.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			httpResult.setStatusCode(-1);
			LogUtils.e(TAG, "postGetFileId" + e.getMessage());
			return httpResult;
		}
		LogUtils.d(TAG, "Receive:" + sBuilder.toString());
		httpResult.setReslut(sBuilder.toString());
		return httpResult;
	}

	/**
	 * Replaces the shared params with a new set that carries only the connect and read timeouts,
	 * so later clients no longer get the 1000 ms connection-manager wait that getHttpParams sets.
	 * Clients already created keep the params object they were given.
	 */
	public static void setHttpTimeout() {
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_REQUEST_TIMEOUT);
	}

}

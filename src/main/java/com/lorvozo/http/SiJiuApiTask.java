/*
 * Runs one web API call synchronously and reports the outcome to an ApiRequestListener.
 * ApiRequestFactory builds the request for the URL at index action of WebApi.API_URLS, the request
 * runs on a DefaultHttpClient created in the constructor, and a 200 reply is handed to
 * ApiResponseFactory to parse. Any other status, or any exception, becomes an Integer passed to
 * onError. The finally block shuts the client down, so each task serves a single request.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SiJiuApiTask extends ApiAsyncTask {

	private static final String LOGTAG = "SiJiuApiTask";

	public static final int TIMEOUT_ERROR = 0;
	public static final int BUSSINESS_ERROR = 1;
	private int action;
	private HttpClient client;
	private ApiRequestListener listener;
	private HashMap<String, Object> parameter;
	private String appKey;

	Object result = null;
	HttpResponse response = null;
	HttpUriRequest request = null;

	/**
	 * Construct a new task object
	 */
	public SiJiuApiTask(int action, ApiRequestListener listener,
			HashMap<String, Object> param, String appKey) {
		super();
		this.action = action;
		this.listener = listener;
		this.parameter = param;
		this.appKey = appKey;
		setHttpClient();
	}

	@Override
	public void run() {
		// Both steps run on the calling thread, so the listener is also called on that thread.
		onPostExecute(doInBackground());
	}

	private Object doInBackground() {
		String url = WebApi.API_URLS[action];
		BuildConfig.Log.v(LOGTAG, "url:" + url);
		try {
			request = ApiRequestFactory.getRequest(url, action, parameter,
					appKey);
			response = client.execute(request);
			int httpCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != httpCode) {
				BuildConfig.Log.e(LOGTAG, "http code error:" + httpCode);
				return httpCode;
			} else {
				result = ApiResponseFactory.handleResponse(action, response);
				return result;
			}
		} catch (Exception e) {
			BuildConfig.Log.e(LOGTAG, "TIMEOUT_ERROR");
			e.printStackTrace();
			// Any exception, not only a timeout, is reported to the listener as TIMEOUT_ERROR (0).
			return TIMEOUT_ERROR;
		} finally {
			if (request != null)
				request.abort();
			if (response != null)
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null)
						entity.consumeContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			client.getConnectionManager().shutdown();
		}
	}

	private void onPostExecute(Object result) {
		// The field is read once, so a cancel that clears it during the callbacks cannot cause a
		// NullPointerException here.
		ApiRequestListener listener = this.listener;
		if (listener != null) {
			// Any Integer result other than 200 goes to onError, including a parsed result that
			// happens to be an Integer.
			if (result instanceof Integer) {
				Integer httpCode = (Integer) result;
				if (!handleResult(httpCode.intValue())) {
					listener.onError(httpCode.intValue());
					return;
				}
			}
			listener.onSuccess(result);
		}
	}

	private boolean handleResult(int httpCode) {
		if (httpCode == HttpStatus.SC_OK) {
			BuildConfig.Log.v(LOGTAG, "http code ok:" + httpCode);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		BuildConfig.Log.v(LOGTAG, "onCancelled");
		client.getConnectionManager().shutdown();
		// With the listener cleared, onPostExecute skips both callbacks.
		listener = null;
	}

	private void setHttpClient() {
		client = new DefaultHttpClient();
		// Only the connection timeout is set here, at 40000 ms.
		client.getParams().setParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 40000);
	}

}

package com.lorvozo.http;

/**
 * 请求回调接口
 */
public interface ApiRequestListener {

	public void onSuccess(Object response);

	/**
	 * 由API引起的错误回调
	 * 
	 * @param errorCode
	 */
	public void onError(int errorCode);
}

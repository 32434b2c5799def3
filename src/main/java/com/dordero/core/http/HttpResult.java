package com.dordero.core.http;

/**
 * 网络请求结果：HTTP状态码（异常时为-1）和返回内容
 */
public class HttpResult {

	private int statusCode;
	private String reslut;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getReslut() {
		return reslut;
	}

	public void setReslut(String reslut) {
		this.reslut = reslut;
	}
}

package com.lorvozo.bean;

/**
 * 领取礼包返回信息
 */
public class GetGift {

	private boolean result;
	private String data;
	private String message;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}

package com.lorvozo.bean;

/**
 * 默认返回值: 结果、消息和数据
 */
public class ResultAndMessage {

	private boolean result;
	private String message;
	private String data;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
}

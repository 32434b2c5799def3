package com.lorvozo.bean;

/**
 * 登录返回信息
 */
public class LoginMessage {

	private boolean result;
	private String message;
	private String timestamp;
	private String uid;
	private String userName;
	private String sign;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getTimestamp() { return timestamp; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
}

package com.lorvozo.bean;

/**
 * 短信支付返回信息
 */
public class SmsPay {

	private boolean result;
	private String message;
	private String smsContent;
	private String smsNumber;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getSmsContent() { return smsContent; }
	public void setSmsContent(String smsContent) { this.smsContent = smsContent; }
	public String getSmsNumber() { return smsNumber; }
	public void setSmsNumber(String smsNumber) { this.smsNumber = smsNumber; }
}

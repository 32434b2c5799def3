package com.lorvozo.bean;

/**
 * 易宝一键支付下单返回信息
 */
public class YeePayOnekeyPay {

	private boolean result;
	private String message;
	private String billno;
	private String url;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getBillno() { return billno; }
	public void setBillno(String billno) { this.billno = billno; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}

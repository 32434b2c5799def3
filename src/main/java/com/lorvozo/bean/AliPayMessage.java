package com.lorvozo.bean;

/**
 * 支付宝(快捷)和Vnetone支付下单返回信息
 */
public class AliPayMessage {

	private boolean result;
	private String message;
	private String billno;
	private String callback;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getBillno() { return billno; }
	public void setBillno(String billno) { this.billno = billno; }
	public void setCallback(String callback) { this.callback = callback; }
}

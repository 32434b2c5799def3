package com.lorvozo.bean;

/**
 * 银联支付下单返回信息
 */
public class UnionPay {

	private boolean result;
	private String message;
	private String billno;
	private String unionTn;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getBillno() { return billno; }
	public void setBillno(String billno) { this.billno = billno; }
	public String getUnionTn() { return unionTn; }
	public void setUnionTn(String unionTn) { this.unionTn = unionTn; }
}

package com.lorvozo.bean;

/**
 * 天下支付下单返回信息
 */
public class TianXiaPay {

	private boolean result;
	private String msg;
	private String billno;
	private String tokenId;
	private String mchId;
	private String callbackUrl;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public String getBillno() { return billno; }
	public void setBillno(String billno) { this.billno = billno; }
	public String getTokenId() { return tokenId; }
	public void setTokenId(String tokenId) { this.tokenId = tokenId; }
	public void setMchId(String mchId) { this.mchId = mchId; }
	public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
}

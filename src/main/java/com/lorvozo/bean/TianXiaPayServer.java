package com.lorvozo.bean;

/**
 * 天下支付商户服务器下单返回信息
 */
public class TianXiaPayServer {

	private String code;
	private String tokenId;
	private String orderNo;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getTokenId() { return tokenId; }
	public void setTokenId(String tokenId) { this.tokenId = tokenId; }
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
}

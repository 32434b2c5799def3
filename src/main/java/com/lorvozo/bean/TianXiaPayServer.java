package com.lorvozo.bean;

/**
 * 天下支付商户服务器下单返回信息
 */
public class TianXiaPayServer {

	private String code;
	private String tokenId;
	private String orderNo;

	public void setCode(String code) { this.code = code; }
	public String getTokenId() { return tokenId; }
	public void setTokenId(String tokenId) { this.tokenId = tokenId; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
}

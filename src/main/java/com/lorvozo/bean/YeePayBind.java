package com.lorvozo.bean;

/**
 * 易宝绑定的银行卡
 */
public class YeePayBind {

	private String bindId;
	private String bank;
	private String lastNo;

	public String getBindId() { return bindId; }
	public void setBindId(String bindId) { this.bindId = bindId; }
	public String getBank() { return bank; }
	public void setBank(String bank) { this.bank = bank; }
	public String getLastNo() { return lastNo; }
	public void setLastNo(String lastNo) { this.lastNo = lastNo; }
}

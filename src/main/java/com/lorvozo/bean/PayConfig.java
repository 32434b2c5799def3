package com.lorvozo.bean;

/**
 * 充值方式
 */
public class PayConfig {

	private String id;
	private String parentId;
	private String className;
	private String payType;
	private String payClass;
	private String selectMoney;
	private String clientFlag;
	private boolean isFixMoney;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public String getPayClass() { return payClass; }
	public void setPayClass(String payClass) { this.payClass = payClass; }
	public String getSelectMoney() { return selectMoney; }
	public void setSelectMoney(String selectMoney) { this.selectMoney = selectMoney; }
	public void setClientFlag(String clientFlag) { this.clientFlag = clientFlag; }
	public void setIsFixMoney(boolean isFixMoney) { this.isFixMoney = isFixMoney; }
}

package com.lorvozo.bean;

import java.util.List;

/**
 * 用户订单列表
 */
public class Order {

	public List<OrderItem> orderList;
	private boolean result;
	private String message;
	private int pageIndex;
	private int pageSize;
	private int totalItemCount;
	private int totalPageCount;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public void setTotalItemCount(int totalItemCount) { this.totalItemCount = totalItemCount; }
	public void setTotalPageCount(int totalPageCount) { this.totalPageCount = totalPageCount; }

	/** 订单 */
	public class OrderItem {
		private String billno;
		private String payTypeName;
		private String orderStatus;
		private String createDate;
		private int amount;

		public String getBillno() { return billno; }
		public void setBillno(String billno) { this.billno = billno; }
		public String getPayTypeName() { return payTypeName; }
		public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
		public String getOrderStatus() { return orderStatus; }
		public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
		public String getCreateDate() { return createDate; }
		public void setCreateDate(String createDate) { this.createDate = createDate; }
		public int getAmount() { return amount; }
		public void setAmount(int amount) { this.amount = amount; }
	}
}

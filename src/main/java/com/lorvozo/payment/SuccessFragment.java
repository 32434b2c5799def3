package com.lorvozo.payment;

/*
 * 充值成功(已完成)的订单列表
 */
public class SuccessFragment extends WaitFragment {

	public SuccessFragment() {
		orderStatus = 3;
	}
}

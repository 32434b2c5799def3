package com.lorvozo.payment;

/*
 * 打款失败(游戏币没有到帐，已退款)的订单列表
 */
public class RemitFailFragment extends WaitFragment {

	public RemitFailFragment() {
		orderStatus = 5;
	}
}

/*
 * Base fragment that copies the payment parameters from the hosting activity's intent extra
 * "sj_pay_info" into public fields, and defines the message codes that subclasses use.
 */
package com.lorvozo.payment;

import android.app.Activity;
import android.os.Bundle;

import com.lorvozo.assitive.baseFragment;
import com.lorvozo.info.SjyxPaymentInfo;

/**
 * 
 * @ClassName: MyFragment
 * @Description: 获取对应的支付参数
 */
public class MyFragment extends baseFragment {
	/** 充值成功 **/
	public final static int RECHARGE_SUCCESS = 120;
	/** 充值失败 **/
	public final static int RECHARGE_FAIL = 121;
	/** 等待中 **/
	public final static int RECHARGE_WAIT = 122;
	/** 打款失败 **/
	public final static int RECHARGE_REMIT = 123;
	/** 应用ID **/
	public int appId;
	/** 应用密钥 **/
	public String appKey = "";
	/** 用户ID **/
	public String uid = "";
	public String gameMoney = "";
	public int multiple;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before they use appId, appKey, uid, gameMoney or
		// multiple, and the extra must be present.
		Activity pageContext = getActivity();
		SjyxPaymentInfo info = pageContext.getIntent()
				.getParcelableExtra("sj_pay_info");
		appId = info.getAppId();
		appKey = info.getAppKey();
		uid = info.getUid();
		gameMoney = info.getGameMoney();
		multiple = info.getMultiple();
	}

	
}

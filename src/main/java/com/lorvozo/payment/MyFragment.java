package com.lorvozo.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorvozo.info.SjyxPaymentInfo;

/**
 * 
 * @ClassName: MyFragment
 * @Description: 获取对应的支付参数
 */
public class MyFragment extends Fragment {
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
		Activity pageContext = getActivity();
		SjyxPaymentInfo info = pageContext.getIntent()
				.getParcelableExtra("sj_pay_info");
		appId = info.getAppId();
		appKey = info.getAppKey();
		uid = info.getUid();
		gameMoney = info.getGameMoney();
		multiple = info.getMultiple();
	}

	public void sendData(int num, Object data, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}

	public void showMsg(String content) {
		try {
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

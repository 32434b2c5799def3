/*
 * Runs a full-screen payment screen. onCreate reads billNum and token_id from the launching
 * intent's extras and calls turnToTianxiaPay at once. That method packs the order fields into an
 * insertion-ordered map and passes it, with mHandler, to the inherited Bravitor call. For every
 * message code except 3001, mHandler records a result intent through callBackInfo, then finishes
 * the activity, either at once or after a dialog is closed. Every recorded outcome uses result
 * code 22, so the caller tells outcomes apart by the "status" and "result" extras.
 */
package com.lorvozo.tianxiapay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.bravitor.sdk.jar.base;

import com.lorvozo.app.AppConfig;

import java.util.LinkedHashMap;

public class TianxiaActivity extends base {
	
	
	

	private String  billNum = "";
	private String  token_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		 // The no-title feature must be requested before setContentView, which is why the window
		 // calls come first.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);    
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		 if (AppConfig.ISPORTRAIT) {
				 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

	    
		// The layout is looked up by name at run time; getIdentifier returns 0 when no layout
		// named tianxia exists.
		setContentView(getResources().getIdentifier("tianxia", "layout", getPackageName()));

		
		

		Bundle bundle = this.getIntent().getExtras();
		billNum = bundle.getString("billNum");
		token_id = bundle.getString("token_id");
		
		
		turnToTianxiaPay(billNum,token_id);
	}
	
	//跳转到天下支付，进行支付
	public void turnToTianxiaPay(String billNo, String token_id){
		// The same pay_type goes with every order; the config numbers below become strings through
		// +"" because the map holds only strings.
		String pay_type = "114";
		
		LinkedHashMap<String, String> orderInfo = new LinkedHashMap<String, String>();
		orderInfo.put("mode", MerchantConfig.BRAVITOR_MODE+"");                                  /********mode字段******/
		orderInfo.put("token_id",token_id);    				                                  /********token_id字段*****/
		orderInfo.put("pay_type", pay_type);												  /********pay_type字段*****/
		orderInfo.put("banner",MerchantConfig.MCH_NAME+"");   							      /********banner字段*****/
		orderInfo.put("pay_way", MerchantConfig.PAY_WAY+"");   								  /********pay_way字段*****/
		

			System.out.println("-----------------------tianxiapay-------------------");
			
			Bravitor(mHandler, orderInfo);  // 支付方法	
			
			
	}
	
	
	
	/**
	 * 支付接口调用回调方法
	 */
	public Handler mHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// For 1000 and -1000 the reply object is only turned into text. The result is recorded
			// first, and the activity stays open under a non-cancelable dialog until its button
			// finishes it.
			if (msg.what == 1000 || msg.what == -1000) {
				System.out.println(msg.toString());
				callBackInfo(msg.what, msg.obj.toString());
				
				AlertDialog alertDialog = new AlertDialog.Builder(TianxiaActivity.this)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("【接口返回的支付结果】\n" + msg.obj.toString())

				.setPositiveButton("交易结束", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						dialog.dismiss();
						TianxiaActivity.this.finish();

					}
				}).create();
				alertDialog.show();
				
			
			} else if (msg.what == 3001) {
				// Code 3001 finishes without calling callBackInfo, so no result intent is set on
				// this path.
				System.out.println("----------下载完成，准备安装-------------");
				TianxiaActivity.this.finish();
			} else {

				// Any other code must carry a LinkedHashMap with order_id and result entries, and
				// msg.what itself becomes the reported status.
				LinkedHashMap<String, String> retParams= (LinkedHashMap<String, String>) msg.obj;
				String retOrderNo = retParams.get("order_id").toString();
				String result = retParams.get("result").toString();
				int retCode = msg.what;
				
			
				
				String orderClientResult = "单号：" + retOrderNo + "；支付结果：[" + retCode + "]" + result;
				System.out.println("天下支付同步返回的结果："+orderClientResult);
				
				
				callBackInfo(retCode,result);
				
				TianxiaActivity.this.finish();

			}
		}
	};
	/**
	 * 返回支付结果
	 * @param result = 支付描述
	 */
	public void callBackInfo(int status, String result) {
		// The status is stored as a String, so 1000 becomes "1000". Each caller path runs this
		// before finish, so the result is set in time for the caller to receive it.
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("status", status + "");
		setResult(22, intent);
	}
}

/*
 * Handles the positive button of a result alert. It dismisses the alert and turns code into a
 * status, which stays -1 when code is null or empty. For a "notify" result it closes the web view,
 * then may close the payment dialog and report status and tips.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;

import cn.bravitor.sdk.jar.service.BravitorModel;

class AlertPositiveListener implements android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	private final String code;
	private final String type;
	private final String tips;
	
	AlertPositiveListener(BravitorModel bravitorModel, String code, String type,
			String tips)
	{
		this.outer=bravitorModel;
		this.code=code;
		this.type=type;
		this.tips=tips;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		int status =	-1;
		if(code != null && !"".equals(code))
		{
			// A non-empty code must be all digits, or parseInt throws.
			status = Integer.parseInt(code);
		}
		//如果是web回调，则关闭 wapview
		if("notify".equals(type)&&service.wapview!=null)
		{
			service.wapview.dismiss();
		}
		
		// Reports when a "notify" result has level at most 1 or status 1, or whenever the order's
		// pay_way is "2".
		if(("notify".equals(type)&&(service.level<=1||status==1))||service.orderInfo.get("pay_way").equals("2")){
			
			outer.dialog(1);
			
			//回调处理
			outer.tell(status,tips);
		}
		
	}
}

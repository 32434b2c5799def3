/*
 * Button listener for error reports. With a non-empty service.serial it opens a system chooser for
 * an email with the given tips. Without a serial it only dismisses the dialog.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;
import android.content.Intent;

import cn.bravitor.sdk.jar.service.BravitorModel;

class ReportErrorListener implements android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	private final String tips;
	
	ReportErrorListener(BravitorModel bravitorModel, String tips)
	{
		this.outer=bravitorModel;
		this.tips=tips;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A serial is needed before mail is offered; null or empty falls through to the dismiss.
		if(service.serial != null && !service.serial.equals(""))
		{
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("text/plain");
			String[] emailReciver = new String[]{"service@vendor.example","contact@vendor.example"};
			String emailSubject = "云端收银";
			String appInfo = "";
			// Contact lines and the serial are added to the body only when the host package is the
			// demo app.
			if(service.context.getPackageName().equals("cn.bravitor.demo"))
			appInfo = "\n【联系方式】：\n【姓名】张先生\n【企鹅】10000000\n【电话】000-00000000\n【邮箱】contact@vendor.example\n【授权】"+service.serial;
			String emailBody = "【云端收银异常】\n"+tips+"；\n【详情】此处填写详情信息"+appInfo;
			//设置邮件默认地址
			email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			//设置邮件默认标题
			email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			//设置要默认发送的内容
			email.putExtra(Intent.EXTRA_TEXT, emailBody);
			//调用系统的邮件系统
			service.context.startActivity(Intent.createChooser(email, "将支付过程中遇到的问题发送给我们，请选择发送方式！"));
		}
		else 
			dialog.dismiss();
		
	
	}
}

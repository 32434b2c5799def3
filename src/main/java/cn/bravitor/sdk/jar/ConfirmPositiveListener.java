/*
 * Positive button of the confirm dialog, with type choosing the action. It can abandon payment
 * with status 0, or ask to change pay type and then re-query the order. It can return to the main
 * screen, install a named APK from the download folder, or open an email chooser for a jar
 * upgrade. The folders are made first for every type.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;
import android.content.Intent;

import cn.bravitor.sdk.jar.service.BravitorModel;

import java.io.File;

class ConfirmPositiveListener implements android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	private final int type;
	
	ConfirmPositiveListener(BravitorModel bravitorModel, int type)
	{
		this.outer=bravitorModel;
		this.type=type;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		
		// The parent folder is made before the APK folder, since mkdir creates one level only.
		File bravitorDir = new File(config.PATH_BRAVITOR);
    	if(!bravitorDir.exists())
    	{
    		bravitorDir.mkdir();
    	}
    	
		File apkDir = new File(config.PATH_APK);
    	if(!apkDir.exists())
    	{
    		apkDir.mkdir();
    	}
    	
		if(type==config.FLAG_PAY_EXIT)
		{
			outer.dialog(1);
			outer.tell(0,"用户中途放弃支付");
		}
		else if(type==config.FLAG_REGET_RESULT)
		{
			// The reget-result answer opens a second confirm. Its positive button takes the
			// FLAG_CHANGE_PAYTYPE branch below and re-queries the order.
			outer.confirm(config.FLAG_CHANGE_PAYTYPE);
		}
		else if(type==config.FLAG_CHANGE_PAYTYPE)
			web.regetOrderStatus();//再次确认一次订单最新状态
		else if(type==config.FLAG_PAY_EXIT_TO_MAIN)
			outer.dialog(1);
		else if(type==config.FLAG_INSTALL_NEW||type==config.FLAG_UPDATE_AUTO||type==config.FLAG_UPDATE_FORCE)outer.install("bravitor.apk");
		else if(type==config.FLAG_UPDATE_JAR) {
			
			// Dialog 1 is shown only at level 1 or below, but the upgrade email is offered at
			// every level.
			if(service.level<=1)
			outer.dialog(1);
			
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("text/plain");
			String[] emailReciver = new String[]{"contact@vendor.example","tech@vendor.example"};
			// Subject and body embed mch_id and app_id from orderInfo; a missing key shows as
			// "null".
			String emailSubject = "【商户："+service.orderInfo.get("mch_id")+"】需要升级云端收银SDK服务[jar]";
			String emailBody = "【商户："+service.orderInfo.get("mch_id")+"需要升级云端收银jar服务】\n支付SDK的JAR包需要升级，请联系相关人员对应用进行升级！【异常代码："+service.orderInfo.get("app_id")+"】客服QQ：20000000；邮件地址：contact@vendor.example";
			//设置邮件默认地址
			email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			//设置邮件默认标题
			email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			//设置要默认发送的内容
			email.putExtra(Intent.EXTRA_TEXT, emailBody);
			//调用系统的邮件系统
			service.context.startActivity(Intent.createChooser(email, "将支付过程中遇到的问题发送给我们，请选择发送方式！"));
		}
		else if(type==config.FLAG_INSTALL_ALIPAY)outer.install("alipay.apk");
		else if(type==config.FLAG_INSTALL_TENPAY)outer.install("tenpay.apk");
		else if(type==config.FLAG_INSTALL_UPPAY)outer.install("UPPayPluginEx.apk");
		else if(type==config.FLAG_INSTALL_VOICE)outer.install("google.voice.apk");
	}
}

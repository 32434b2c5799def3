/*
 * Confirms closing the payment web page: it dismisses the dialog and the web view, and only when
 * service.level is at most 1 reports status 0, payment abandoned.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;

import cn.bravitor.sdk.jar.service.BravitorModel;

class ConfirmCloseWebViewListener implements 
		android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	private final web webView;
	
	ConfirmCloseWebViewListener(BravitorModel bravitorModel, web webView)
	{
		this.outer=bravitorModel;
		this.webView=webView;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		webView.dismiss();
		if(service.level<=1)outer.tell(0, "用户中途放弃支付");
	}
}

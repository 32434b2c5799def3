/*
 * Negative button of the confirm dialog, chosen by type. Auto-update or install-new calls
 * pay(false) and reget-result shows dialog 2. Jar update shows dialog 1 only at level 1 or below,
 * and any other type only dismisses.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;

import cn.bravitor.sdk.jar.service.BravitorModel;

class ConfirmNegativeListener implements 
			android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	private final int type;
	
	ConfirmNegativeListener(BravitorModel bravitorModel, int type)
	{
		this.outer=bravitorModel;
		this.type=type;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		if(type==config.FLAG_UPDATE_AUTO||type==config.FLAG_INSTALL_NEW)outer.pay(false);
		else if(type==config.FLAG_REGET_RESULT)
		{
			outer.dialog(2);
		}
		else if(type==config.FLAG_UPDATE_JAR)
		{
			if(service.level<=1)
			outer.dialog(1);
		}
	}
}

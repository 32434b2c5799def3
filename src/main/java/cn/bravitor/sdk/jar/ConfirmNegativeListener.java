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
		if(type==-999||type==-1000)outer.pay(false);
		else if(type==-1001)
		{
			outer.dialog(2);
		}
		else if(type==-996)
		{
			if(service.level<=1)
			outer.dialog(1);
		}
	}
}

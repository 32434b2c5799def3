/*
 * Button listener whose only action is to dismiss the dialog it is attached to, leaving payment
 * and download state as it was.
 */
package cn.bravitor.sdk.jar;

import android.content.DialogInterface;

import cn.bravitor.sdk.jar.service.BravitorModel;

class DismissListener implements android.content.DialogInterface.OnClickListener {

	final BravitorModel outer;
	
	DismissListener(BravitorModel bravitorModel)
	{
		this.outer=bravitorModel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Base screen that installs a shared static MyHandler on each create and offers a cancellable
 * progress dialog for SDK requests.
 */
package com.lorvozo.assitive;

import android.os.Bundle;

import com.lorvozo.activity.MyActivity;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.http.ApiAsyncTask;

public class BaseActivity extends MyActivity{
	public static MyHandler myHandler;
	public TipsDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced on every onCreate, so it refers to the handler of the activity created most
		// recently.
		myHandler = new MyHandler(this);
		Sjyx.isShow = false;
	}
	
	public void showProgressDialog(final ApiAsyncTask task){
		int dialog_style = this.getResources().getIdentifier("Sj_MyDialog","style",getPackageName());
		dialog = new TipsDialog(this, dialog_style,new TipsDialog.DialogListener() {

			@Override
			public void onClick() {
				// Cancels with interruption; a null task is ignored.
				if(task != null) task.cancel(true);
			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}
}

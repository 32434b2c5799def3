package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 请求网络时的等待框，取消(返回键)时通知监听器取消请求
 */
public class TipsDialog extends Dialog implements DialogInterface.OnCancelListener {

	private Context mContext;
	private DialogListener mListener;

	public TipsDialog(Context context, int theme, DialogListener dialogListener) {
		super(context, theme);
		mContext = context;
		mListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mContext.getResources().getIdentifier("tips_dialog", "layout", mContext.getPackageName()));
		setOnCancelListener(this);
	}

	public interface DialogListener {
		void onClick();
	}

	public void onCancel(DialogInterface dialog) {
		mListener.onClick();
	}
}

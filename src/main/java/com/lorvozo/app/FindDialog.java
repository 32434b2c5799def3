/*
 * A dialog with phone and user-name fields and two buttons, inflated from the "phone" layout. The
 * constructor inflates the view and onCreate binds the widgets. Both buttons forward their click
 * to one FindListener, which tells them apart by the view and decides what to do with the text
 * from the getters. The dialog does not dismiss itself.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class FindDialog extends Dialog implements android.view.View.OnClickListener{
	
	private View mView;
	private Context mContext;
	private Button button;
	private Button cancelBtn;
	private FindListener mListener;
	private EditText phoneText;
	private EditText userText;
	
	public FindDialog(Context context, int defStyle, FindListener dialogListener) {
		super(context, defStyle);
		mContext = context;
		mListener = dialogListener;
		// Inflating here, before the dialog is shown, lets onCreate only attach the view and look
		// up its children.
		mView = LayoutInflater.from(context).
				inflate(context.getResources().
						getIdentifier("phone", "layout", context.getPackageName()), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		
		button = (Button) findViewById(mContext.getResources()
				.getIdentifier("resultbutton", "id", mContext.getPackageName()));
		
		phoneText = (EditText) findViewById(mContext.getResources()
				.getIdentifier("phoneEdit", "id", mContext.getPackageName()));
		
		userText = (EditText) findViewById(mContext.getResources()
				.getIdentifier("userEdit", "id", mContext.getPackageName()));
		
		cancelBtn = (Button) findViewById(mContext.getResources()
				.getIdentifier("cancelButton", "id", mContext.getPackageName()));
		
		// Both buttons share this dialog as their listener, so one callback receives both.
		button.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	public interface FindListener {
		void onClick(View v);
	}
	
	/**
	 * The fields are set only in onCreate, so the getters work only once the dialog has been
	 * shown.
	 */
	public String getPhoneText() {
		return phoneText.getText().toString();
	}

	public String getUserText() {
		return userText.getText().toString();
	}

	/**
	 * Passes the click straight through, so mListener must not be null.
	 */
	public void onClick(View v) {
		mListener.onClick(v);
	}

}

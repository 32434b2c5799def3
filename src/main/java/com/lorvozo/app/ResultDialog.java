package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A one-button dialog that shows a given text in the "recharge_result" layout. The constructor
 * stores the text and inflates the view. onCreate puts the text into the "result" view and hands
 * the button's click to a ResultListener, which also decides when to close.
 */
public class ResultDialog extends Dialog implements android.view.View.OnClickListener{

	private View mView;
	private Context mContext;
	private Button button;
	private ResultListener mListener;
	private TextView contentText; 
	private String mText;
	
	public ResultDialog(Context context, int defStyle, String text, ResultListener dialogListener) {
		super(context, defStyle);
		mContext = context;
		mText = text;
		mListener = dialogListener;
		mView = LayoutInflater.from(context).
				inflate(context.getResources().
						getIdentifier("recharge_result", "layout", context.getPackageName()), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		button = (Button) findViewById(mContext.getResources()
				.getIdentifier("resultbutton", "id", mContext.getPackageName()));
		contentText = (TextView) findViewById(mContext.getResources()
				.getIdentifier("result", "id", mContext.getPackageName()));
		// The text is applied only here, when the dialog is first created, so later changes to
		// mText are not shown.
		contentText.setText(mText);
		button.setOnClickListener(this);
	}
	
	public interface ResultListener {
		public void onClick(View v);
	}

	/**
	 * Forwards the button's click as is, so the dialog stays open unless the listener dismisses
	 * it.
	 */
	public void onClick(View v) {
		mListener.onClick(v);
	}
}

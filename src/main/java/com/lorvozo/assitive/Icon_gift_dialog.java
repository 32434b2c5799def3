/*
 * A dialog that inflates the layout resource id given by the caller and shows a text with cancel
 * and copy buttons, looking up every view by resource name at runtime. The from tag picks which of
 * the copy button and spacer stay visible and how the text is styled. Clicks on either button go
 * back to the caller's Phonelistener together with the same text and tag.
 */
package com.lorvozo.assitive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

//弹出框
public class Icon_gift_dialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private Button cancelButton;
	private Button copyButton;
	private TextView dialogtext;
	private LinearLayout linearLayout;
	private Phonelistener listener;
	private String text=" ";//正文
	private String from="";//来自
	private int mviews;
	public interface Phonelistener{//按钮监听器
		void onClick(View v,String text,String from);
	}
	/**
	 * Only stores its arguments; no view exists until onCreate runs when the dialog is shown.
	 */
	public Icon_gift_dialog(Context mcontext,int theme, int views,String mtext, String mfrom,Phonelistener mlistener) {
		super(mcontext, theme);
		context=mcontext;
		mviews=views;
		listener=mlistener;
		text=mtext;
		from=mfrom;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(mviews);//填充布局
		cancelButton=(Button)findViewById
		(context.getResources().getIdentifier("icon_gift_dialog_cancel", "id", context.getPackageName()));
		copyButton=(Button)findViewById
		(context.getResources().getIdentifier("icon_gift_dialog_copy", "id", context.getPackageName()));
		dialogtext=(TextView)findViewById
		(context.getResources().getIdentifier("icon_gift_dialog_edittext", "id", context.getPackageName()));
		linearLayout=(LinearLayout)findViewById
		(context.getResources().getIdentifier("icon_gift_space", "id", context.getPackageName()));
		// Each branch sets the text itself, so a from value matching none of the three leaves the
		// text view with the layout's own content.
		if("get_success".equals(from)){
			dialogtext.setText(text);
		}
		else if("get_fail".equals(from)){
			copyButton.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			dialogtext.setText(text);
		}
		else if("uid is empty".equals(from)){
			dialogtext.setText(text);
			dialogtext.setTextColor(context.getResources().
					getColor(context.getResources().getIdentifier("icon_blue", "color", context.getPackageName())));
			dialogtext.setTextSize(20);
			linearLayout.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both buttons land here, so the listener must tell them apart through v.
		listener.onClick(v,text,from);//调用监听方法
	}
}

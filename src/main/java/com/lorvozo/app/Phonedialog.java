package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认框: "center" 拨打客服电话的确认; "auto_login" 自动登陆倒计时，只有一个取消自动登陆的按钮
 */
public class Phonedialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private Button cancelButton;
	private Button phoneButton;
	private TextView dialogtext;
	private Phonelistener listener;
	private String text=" ";//正文
	private String from="";//来自
	private int mviews;
	public interface Phonelistener{//按钮监听器
		void onClick(View v,String text,String from);
	}
	public Phonedialog(Context mcontext,int theme, int views,String mtext, String mfrom,Phonelistener mlistener) {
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
		(context.getResources().getIdentifier("dialog_cancel", "id", context.getPackageName()));
		phoneButton=(Button)findViewById
		(context.getResources().getIdentifier("dialog_phone", "id", context.getPackageName()));
		dialogtext=(TextView)findViewById
		(context.getResources().getIdentifier("dialog_text", "id", context.getPackageName()));
		dialogtext.setText(text);
		if("auto_login".equals(from)){
			cancelButton.setVisibility(View.GONE);
			phoneButton.setText("取消自动登陆");
		}
		cancelButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
	}

	public void setText(String mtext) {
		text = mtext;
		dialogtext.setText(mtext);
	}

	/** 按钮是否可点 */
	public void setEnable(boolean enable) {
		phoneButton.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v,text,from);//调用监听方法
	}
}

/*
 * A modal loading dialog with a spinner and a message, built in code. It is kept as one static
 * instance that createDialog replaces. Every setter acts on and returns that last-created dialog,
 * not the object it is called on. kill dismisses and clears it, after which setters return null.
 * When closing is allowed, a second back press within two seconds sends message 1 to the cancel
 * handler, then kills the dialog.
 */
package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class loading extends Dialog {
   
	/**
	 * This holds the most recent dialog only. A second createDialog orphans the first, and kill
	 * can then no longer reach it.
	 */
	private static loading dialog = null;
	
	/**
	 * This is set by createDialog. setMessage and setProgress do nothing until it exists.
	 */
	private static TextView msg = null;
	
	private static Handler callback = null;
	
	/**
	 * This holds the time of the last back press that showed the hint toast, in milliseconds. Its
	 * first value of 0 makes the first press always show the toast.
	 */
	private static long   exitTime = 0;
	
	private static Context context = null;
	
	private static final int  bgColor  	 = Color.rgb(239, 239, 239); 
	
	private static final int borderColor = Color.rgb(128, 128, 128);
	
	private boolean cancleable = false;
	
	public loading(Activity context) {
		super(context);
		loading.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The background is whatever service.operate(3, ...) returns, and it must be a Drawable,
		// or the cast throws.
		Drawable bgDrawable = (Drawable)service.operate(3,"sb.9.png");
		this.getWindow().setBackgroundDrawable(bgDrawable);
	}

	/**
	 * 显示 loading 页面
	 * @param context
	 * 	Activity 对象用于实例化 dialog 视图
	 * @param strMessage
	 * 	显示信息文本
	 * @return
	 *  loading 对象
	 */
    public static loading createDialog(Activity context, String strMessage){
    	
		// 实例化 dialog 对象
    	dialog	= new loading(context);
    	
    	LinearLayout view = new LinearLayout(context);
    	view.setOrientation(LinearLayout.VERTICAL);
    	view.setGravity(Gravity.CENTER);
    	
    	// 实例化视图主体
		LinearLayout main = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 20, 20);
		main.setLayoutParams(lp);
		main.setBackgroundColor(bgColor);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setGravity(Gravity.CENTER);
		
		// 实例化分隔线
		TextView line = new TextView(context);
		// A blank 32-pixel band above the spinner, in the panel colour, used as top spacing.
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 32));
		line.setBackgroundColor(bgColor);
		main.addView(line);
		
		// 创建动画进度条
		ProgressBar  progress 	= new ProgressBar(context,null,android.R.attr.progressBarStyleLarge);
		progress.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
		
		// 实例化信息文本对象 
        msg = new TextView(context);
        msg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        msg.setMinimumWidth(200);
        msg.setPadding(30, 0, 30, 20);
        
        // 实例化信息文本包裹体
        LinearLayout llay = new LinearLayout(context);
        llay.setPadding(20, 30, 20, 12);
        
        // 修整分隔线
        TextView line1 = new TextView(context);
        line1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 3));
		line1.setBackgroundColor(borderColor);
		llay.addView(line1);
		
		// 设置显示信息
		msg.setText(strMessage);
        msg.setTextSize(17);
        msg.setTextColor(Color.BLACK);
        
        // 加入进度条、信息与分隔线
        main.addView(progress);
        main.addView(llay);
		main.addView(msg);
		
		view.addView(main);
		view.setMinimumWidth(200);
		
		// 设置窗口显示视图
		dialog.setContentView(view);
		// This changes the attributes object in place so the window is centred when shown.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;

    }
    
    /**
     * 设置显示的文本
     * @param strMessage
     * 	文本串
     * @return
     * 	loading 对象
     */
    public loading setMessage(String strMessage){
        if(msg != null){
            msg.setText(strMessage);  
        }
        return dialog;
    }
    
    /**
     * 设置要显示的视图
     * @param p
     * 	view 串
     * @return
     * 	loading 对象
     */
    public loading setProgress(String p){
        if(msg != null){
        	// The whole content view is replaced with the View that service.operate(2, p) returns,
        	// dropping the spinner and text layout.
        	dialog.setContentView((View)service.operate(2, p));
        }
        return dialog;
    }
    
    public void kill()
    {
    	if(dialog!=null)
    	{
    		dialog.dismiss();
    		// Clearing the field makes a second kill a no-op.
    		dialog=null;
    	}
    }
    
    /**
     * The style argument is ignored, and the large spinner from createDialog stays.
     */
    public loading setProgressStyle(int style) {
    	// 进度条固定为创建时的大号旋转样式
		return dialog;
    }
    
    /**
     * 取消时回调函数处理器
     * @param h
     * 	回调处理器
     * @return
     * 	loading 对象
     */
    public loading setCancelHandler(Handler h)
    {
    	// The handler is static, so it outlives this dialog and applies to later ones.
    	callback = h;
    	return dialog;
    }
    
    /**
     * 设置是否允许点击返回键取消
     * @param t
     * 	是否允许
     * @return
     * 	loading 对象
     */
    public loading setCloseable(boolean t)
    {
    	cancleable = t;
    	return dialog;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key always returns false, so it is never marked handled here, whether or not
		// closing is allowed.
		boolean handled = false;
		
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(cancleable){
    			// For example, a press at 10000 ms then at 11500 ms is 1500 ms apart, so it
    			// cancels. A second press at 12500 ms would be 2500 ms apart and only show the
    			// toast again.
    			if((System.currentTimeMillis() - exitTime) > 2000) {
    				Toast.makeText(context.getApplicationContext(), "再按一次取消操作", Toast.LENGTH_SHORT).show();
    				exitTime = System.currentTimeMillis();
    			} 
    			else {
    				if(callback != null){
    	            	Message msg = callback.obtainMessage(1,"已按两次关闭");
    	            	callback.sendMessage(msg);
    	            }
    				kill();
    			}
            }
        }
        else {
        	// Only keys other than back reach the default Dialog handling.
        	handled = super.onKeyDown(keyCode, event);
        }
		 
		return handled;
	}

}

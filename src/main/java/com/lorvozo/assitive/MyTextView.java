/*
 * Shows a floating icon on top of other content through a WindowManager. The icon follows the
 * finger while dragged, and a tap (lifting within 5 pixels of the down point) toggles a popup menu
 * whose buttons open other screens or a dialog. The constructor inflates a left and a right menu
 * layout, both looked up by resource name, and wires all ten buttons to this view's onClick. Touch
 * handling writes the shared static params and hands it to the window manager. The side of the
 * screen the icon sits on, held in left, decides which menu opens and where; any menu click also
 * clears Sjyx.isShow and hides Sjyx.icon.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;

public class MyTextView extends ImageView implements View.OnClickListener{
	private final String TAG=MyTextView.class.getSimpleName();
	/**
	 * This is static, so every instance shares it; this class only ever writes x and y into it
	 * before passing the same object to updateViewLayout.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	/**
	 * It is subtracted from every raw y reading, so vertical positions are measured below a top
	 * bar; it stays 0 unless assigned from outside.
	 */
	public static int TOOL_BAR_HIGH=0;
	private LinearLayout client,clientOne;
	/**
	 * x and y hold the latest raw touch point, with y shifted; x1 and y1 hold the raw point at
	 * ACTION_DOWN for the tap test; left holds the icon's screen x at ACTION_UP.
	 */
	private float x,left,y,x1,y1;
	private float right;

	private Context mcontext;
	private WindowManager wm;
	private View leftMenu ,rightMenu;
	private LayoutInflater inflater;
	public Button button1,button2,button3,button4,button5;
	public Button button_l_1,button_l_2,button_l_3,button_l_4,button_l_5;
	private int screenwidth,screenheight;
	/**
	 * These are the touch offsets inside the view at ACTION_DOWN; drags subtract them so the
	 * grabbed point stays under the finger.
	 */
	private float  startX;
	private float  startY;
	/**
	 * This is the x offset passed to showAtLocation, so the menu opens beside the icon.
	 */
	private int iconSize= 0;
	/**
	 * This single static popup is replaced on every open by port or land; touch handling checks
	 * isShowing on it to freeze dragging while the menu is up.
	 */
	public static PopupWindow popupWindow;
	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * The constructor caches screen width, height and density from the default display, so later
	 * side tests and dp-to-pixel sizes use the display as it was at construction.
	 */
	public MyTextView(Context context,int size, WindowManager windows) {
		super(context);
		setBackgroundColor(Color.argb(0, 255, 255, 255));
		setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("icon_point", "drawable", context.getPackageName())));
		inflater = LayoutInflater.from(context);
		Display d= windows.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		windows.getDefaultDisplay().getMetrics(dm);
		screenwidth=d.getWidth();
		screenheight=d.getHeight();
		density =dm.density;
		mcontext = context;
		iconSize = size;
		wm = windows;
		Initwindow();
	}

	/**
	 * Both menus' buttons and client rows are found by id name before hiddenItem runs, because
	 * hiddenItem hides those views. The popup built at the end only gives isShowing an object
	 * before the first tap.
	 */
	public void Initwindow(){
		leftMenu= inflater.inflate(mcontext.getResources().getIdentifier("text", "layout", mcontext.getPackageName()), null);
		rightMenu= inflater.inflate(mcontext.getResources().getIdentifier("testone", "layout", mcontext.getPackageName()), null);
		button1=(Button) leftMenu.findViewById(mcontext.getResources().getIdentifier("button1", "id", mcontext.getPackageName()));
		button2=(Button) leftMenu.findViewById(mcontext.getResources().getIdentifier("button2", "id", mcontext.getPackageName()));
		button3=(Button) leftMenu.findViewById(mcontext.getResources().getIdentifier("button3", "id", mcontext.getPackageName()));
		button4=(Button) leftMenu.findViewById(mcontext.getResources().getIdentifier("button4", "id", mcontext.getPackageName()));
		button5=(Button) leftMenu.findViewById(mcontext.getResources().getIdentifier("button5", "id", mcontext.getPackageName()));
		client=(LinearLayout) leftMenu.findViewById(mcontext.getResources().getIdentifier("orange", "id", mcontext.getPackageName()));

		button_l_1=(Button) rightMenu.findViewById(mcontext.getResources().getIdentifier("button_l_1", "id", mcontext.getPackageName()));
		button_l_2=(Button) rightMenu.findViewById(mcontext.getResources().getIdentifier("button_l_2", "id", mcontext.getPackageName()));
		button_l_3=(Button) rightMenu.findViewById(mcontext.getResources().getIdentifier("button_l_3", "id", mcontext.getPackageName()));
		button_l_4=(Button) rightMenu.findViewById(mcontext.getResources().getIdentifier("button_l_4", "id", mcontext.getPackageName()));
		button_l_5=(Button) rightMenu.findViewById(mcontext.getResources().getIdentifier("button_l_5", "id", mcontext.getPackageName()));
		clientOne=(LinearLayout) rightMenu.findViewById(mcontext.getResources().getIdentifier("orange_one", "id", mcontext.getPackageName()));

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		button_l_1.setOnClickListener(this);
		button_l_2.setOnClickListener(this);
		button_l_3.setOnClickListener(this);
		button_l_4.setOnClickListener(this);
		button_l_5.setOnClickListener(this);

		hiddenItem();

		popupWindow = new PopupWindow(leftMenu,300,100);
	}
	
	/**
	 * A flag whose value in AppConfig.initMap is the string "false" hides the matching entry in
	 * both menus; for example, gift hides button2 and button_l_4. An empty map leaves all entries
	 * visible. A non-empty map has each of the five keys read with equals, so each key is expected
	 * to be present.
	 */
	public void hiddenItem(){
		if(AppConfig.initMap.size()!=0){
			if(AppConfig.initMap.get("client").equals("false")){
				button5.setVisibility(GONE);
				button_l_1.setVisibility(GONE);
				client.setVisibility(GONE);
				clientOne.setVisibility(GONE);
			}
			if(AppConfig.initMap.get("gift").equals("false")){
				button2.setVisibility(GONE);
				button_l_4.setVisibility(GONE);
			}
			if(AppConfig.initMap.get("moreGame").equals("false")){
				button1.setVisibility(GONE);
				button_l_5.setVisibility(GONE);
			}
			if(AppConfig.initMap.get("service").equals("false")){
				button4.setVisibility(GONE);
				button_l_2.setVisibility(GONE);
			}
			if(AppConfig.initMap.get("user").equals("false")){
				button3.setVisibility(GONE);
				button_l_3.setVisibility(GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		// Only y is shifted by TOOL_BAR_HIGH; x is used raw.
		y = event.getRawY() - TOOL_BAR_HIGH;
		curP.x = event.getX();
		curP.y = event.getY();
		Log.d(TAG, "------X: " + x + "------Y:" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// These values are captured only on down, so later moves and the up event compare
			// against the current gesture's start.
			startX = event.getX();
			startY = event.getY();
			
			downP.x = event.getX();
			downP.y = event.getY();
			x1 = event.getRawX();
			y1 = event.getRawY() - TOOL_BAR_HIGH;
			break;
		case MotionEvent.ACTION_MOVE:
			// While the menu shows, the icon stays put. A move event that lands exactly on the
			// down point does not reposition it.
			if (!popupWindow.isShowing()) {
				if (x1 != event.getRawX() || y1 != event.getRawY() - TOOL_BAR_HIGH) {
					updatePosition();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// left is the raw x minus the touch's x inside the view, which gives the icon's left
			// edge. For example, raw x 400 with the finger 20 px into the icon gives 380.
			left =x - curP.x;
			// Ending within 5 px on both axes counts as a tap, which toggles the menu. For
			// example, down at (100,200) and up at (103,198) is a tap; up at (110,200) is a drag.
			if(Math.abs(x1-event.getRawX())<=5&&Math.abs(y1-(event.getRawY() - TOOL_BAR_HIGH))<=5){
				this.initPopWindow();
			}else{
				// Dropping after a drag while the menu is open changes nothing.
				if (popupWindow.isShowing()) {
				} else {	
					// In landscape the icon stays where it was dropped and the offsets are reset.
					// In portrait it snaps to x 0 if left is in [0, screenwidth/2), otherwise to
					// screenwidth, keeping the dropped y; on a 1080 px wide screen, left 600 snaps
					// right.
					if (!AppConfig.ISPORTRAIT) {
						updatePosition();
						startY=0;
						startX=0;
					}else{
						if(AppConfig.ISPORTRAIT){
							if (0<=left && left<screenwidth/2) {
								params.x =0;
								params.y =(int) (y - startY);
								wm.updateViewLayout(this, params); // 刷新显示
								break;
							}else{
								params.x =screenwidth;
								params.y =(int) (y - startY);
								wm.updateViewLayout(this, params); // 刷新显示
								break;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the whole gesture keeps arriving here.
		return true;
	}
	
	/**
	 * A tap while the menu is open dismisses it; otherwise a fresh popup is built for the current
	 * orientation.
	 */
	private void initPopWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else{
			if(AppConfig.ISPORTRAIT){
				port();
			}else{
				land();
			}
		}
	}
	/**
	 * This holds the display density, used to turn dp values into pixels.
	 */
	private float density=0;
	/**
	 * An icon on the left half opens leftMenu at Gravity.LEFT; otherwise rightMenu opens at
	 * Gravity.RIGHT, both offset by iconSize. The height is 45 dp rounded to pixels, so density
	 * 2.0 gives 90.
	 */
	public void port(){
		if (0<=left && left<screenwidth/2) {
			popupWindow = new PopupWindow(leftMenu, WindowManager.LayoutParams.WRAP_CONTENT, (int) (density * 45.0F + 0.5F));
			popupWindow.showAtLocation(this,Gravity.LEFT, iconSize, 0);
		}else{
			popupWindow = new PopupWindow(rightMenu, WindowManager.LayoutParams.WRAP_CONTENT, (int) (density * 45.0F + 0.5F));
			popupWindow.showAtLocation(this,Gravity.RIGHT, iconSize, 0);
		}
	}
	/**
	 * The side test here uses left <= half the width. The menu drops down below the icon when a
	 * threshold is met: for leftMenu when screenwidth - left is at most 294 dp, for rightMenu when
	 * left is under 257 dp. For example, at density 2 and width 1920, left 1400 picks rightMenu,
	 * and since 1400 >= 514 it opens at Gravity.RIGHT.
	 */
	public void land(){
		if (left<=screenwidth/2) {
			popupWindow = new PopupWindow(leftMenu, WindowManager.LayoutParams.WRAP_CONTENT, (int) (density * 45.0F + 0.5F));
			if(screenwidth-left<=(int) (294.0F * density + 0.5)){
				popupWindow.showAsDropDown(this);
			}else{
				popupWindow.showAtLocation(this,Gravity.LEFT, iconSize, 0);
			}
		}else{
			popupWindow = new PopupWindow(rightMenu, WindowManager.LayoutParams.WRAP_CONTENT, (int) (density * 45.0F + 0.5F));
			if(left<(int) (257.0F * density + 0.5F)){
				popupWindow.showAsDropDown(this);
			}else{
				popupWindow.showAtLocation(this,Gravity.RIGHT, iconSize, 0);
			}
		}
	}

	/**
	 * The window origin becomes the touch point minus the grab offset. For example, raw (500,800)
	 * grabbed at (20,30) with no bar puts the window at (480,770).
	 */
	private void updatePosition() {
		params.x = (int) (x - startX);
		params.y = (int) (y - startY);
		wm.updateViewLayout(this, params); // 刷新显示
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mcontext.getResources().getIdentifier("button1", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, JinActivity.class);
			mcontext.startActivity(intent);
		}else if(v.getId()==mcontext.getResources().getIdentifier("button2", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "gift");
			mcontext.startActivity(intent);
		}else if(v.getId()==mcontext.getResources().getIdentifier("button3", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "ac");
			mcontext.startActivity(intent);
		}else if(v.getId()==mcontext.getResources().getIdentifier("button4", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "ser");
			mcontext.startActivity(intent);
		}else if(v.getId()==mcontext.getResources().getIdentifier("button5", "id", mcontext.getPackageName())){
			DownDialog dia=new DownDialog(mcontext, mcontext.getResources().getIdentifier("Sj_MyDialog", "style", mcontext.getPackageName()),mcontext.getResources().getIdentifier("icon_49app", "layout", mcontext.getPackageName()));
			dia.setCancelable(false);
			dia.show();
		}else if(v.getId()==this.getResources().getIdentifier("button_l_1", "id", mcontext.getPackageName())){
			DownDialog dia=new DownDialog(mcontext, this.getResources().getIdentifier("Sj_MyDialog", "style", mcontext.getPackageName()),this.getResources().getIdentifier("icon_49app", "layout", mcontext.getPackageName()));
			dia.setCancelable(false);
			dia.show();
		}else if(v.getId()==this.getResources().getIdentifier("button_l_2", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "ser");
			mcontext.startActivity(intent);
		}else if(v.getId()==this.getResources().getIdentifier("button_l_3", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "ac");
			mcontext.startActivity(intent);
		}else if(v.getId()==this.getResources().getIdentifier("button_l_4", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, GiftActivity.class);
			intent.putExtra("from", "gift");
			mcontext.startActivity(intent);
		}else if(v.getId()==this.getResources().getIdentifier("button_l_5", "id", mcontext.getPackageName())){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mcontext, JinActivity.class);
			mcontext.startActivity(intent);
		}
		// These lines run after any click routed here, so choosing an entry also hides the
		// floating icon through Sjyx's static fields.
		Sjyx.isShow=false;
		Sjyx.icon.setVisibility(View.GONE);
	}
}

/*
 * Full-screen screen that shows order records in four tabs backed by fragments in a ViewPager:
 * success, waiting, failed and remit-failed, in that order. onCreate sets the window and
 * orientation, inflates the layout and calls initPage. initPage wires the views, builds the pager
 * and keeps the tab headers in step with the selected page, and the back button finishes the
 * activity.
 */
package com.lorvozo.payment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.assitive.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordsActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout backBtn;
	private TextView successView, waitView, failView,remitFail;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private List<Fragment> dataFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置屏幕方向
		if (AppConfig.ISPORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Layouts and view ids are looked up by name at run time through getIdentifier, using the
		// app's package name.
		setContentView(getResources().getIdentifier("records", "layout",getPackageName()));
		
		initPage();
	}

	private void initPage() {
		backBtn = (LinearLayout) findViewById(getResources().getIdentifier("record_backbtn", "id", getPackageName()));
		successView = (TextView) findViewById(getResources().getIdentifier("textSuccess", "id", getPackageName()));
		waitView = (TextView) findViewById(getResources().getIdentifier("textWait", "id", getPackageName()));
		failView = (TextView) findViewById(getResources().getIdentifier("textFail", "id", getPackageName()));
		remitFail = (TextView) findViewById(getResources().getIdentifier("textGameMoneyFail", "id", getPackageName()));
		pager = (ViewPager) findViewById(getResources().getIdentifier("records_vp", "id", getPackageName()));
		
		backBtn.setOnClickListener(this);

		// List order sets the page index: 0 success, 1 waiting, 2 failed, 3 remit failed.
		// onPageSelected relies on this order for its tab headers.
		dataFragments = new ArrayList<Fragment>();
		SuccessFragment successFragment = new SuccessFragment();
		WaitFragment waitFragment = new WaitFragment();
		FailFragment failFragment = new FailFragment();
		RemitFailFragment remitFailFragment = new RemitFailFragment();

		dataFragments.add(successFragment);
		dataFragments.add(waitFragment);
		dataFragments.add(failFragment);
		dataFragments.add(remitFailFragment);

		adapter = new MyPagerAdapter(getSupportFragmentManager(), dataFragments);
		// A limit of 4, the page count, keeps every fragment alive. FailFragment sends its first
		// request in onCreateView, so that request goes out as the pager fills, not when its tab
		// is first shown.
		pager.setOffscreenPageLimit(dataFragments.size()); // 设置缓存的范围，避免重新创建fragment
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// resetBg first gives all four headers the plain background, then only the header
				// matching the position gets the highlighted one.
				resetBg();
				if (position == 0) {
					successView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 1) {
					waitView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 2) {
					failView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 3) {
					remitFail.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			};
		});
	}

	/**
	 * Sets each tab header back to the unselected drawable.
	 */
	public void resetBg() {
		successView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		waitView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		failView.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		remitFail.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
	}

	@Override
	public void onClick(View v) {
		// Compares against the id resolved by name, the same one used to find backBtn, since only
		// that view has this listener.
		if (v.getId() == getResources().getIdentifier("record_backbtn", "id", getPackageName())) {
			finish();
		}
	}
}

/*
 * Hosts four gift-related fragments in a ViewPager, with one tab layout for each page. The "from"
 * extra picks the first page to show. A tap on a tab moves the pager, and onPageSelected keeps the
 * tab backgrounds in step with the page on screen, whether it changed by swipe or by tap. Views
 * and drawables are found by resource name, not compiled ids. When the activity is destroyed it
 * sets Sjyx.isShow and shows Sjyx.icon again.
 */
package com.lorvozo.assitive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvozo.activity.Sjyx;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private LinearLayout oneLayout, twoLayout, threeLayout, fourLayout;
	private MyPagerAdapter adapter;
	private List<Fragment> listViews;

	private String from;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("icon_main", "layout", getPackageName()));
		// The starting intent must carry extras, since getExtras() is dereferenced directly; a
		// missing or unknown "from" value leaves the pager on its default first page.
		from = getIntent().getExtras().getString("from");
		// Publishes this activity through the static instance field for code outside this class.
		instance = this;

		// Init must run first because it assigns viewPager, which the branches below use.
		Init();

		// The strings map to pager indices by the order fragments are added in Init, for example
		// "ser" selects index 2, SerFragment.
		if ("gift".equals(from)){
			viewPager.setCurrentItem(0);
		}else if ("s".equals(from)){
			viewPager.setCurrentItem(1);
		}else if ("ser".equals(from)){
			viewPager.setCurrentItem(2);
		}else if ("ac".equals(from)){
			viewPager.setCurrentItem(3);
		}

	}

	private void Init() {
		backButton = (ImageView)findViewById(getResources().getIdentifier("icon_back", "id", getPackageName()));
		viewPager = (ViewPager)findViewById(getResources().getIdentifier("icon_gift_vp", "id", getPackageName()));
		oneLayout = (LinearLayout)findViewById(getResources().getIdentifier("icon_gift_se_gift", "id", getPackageName()));
		twoLayout = (LinearLayout)findViewById(getResources().getIdentifier("icon_gift_se_s", "id", getPackageName()));
		threeLayout = (LinearLayout)findViewById(getResources().getIdentifier("icon_gift_se_ser", "id", getPackageName()));
		fourLayout = (LinearLayout)findViewById(getResources().getIdentifier("icon_gift_se_ac", "id", getPackageName()));

		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);

		// The order of these adds fixes the page indices 0 to 3 that onPageSelected and onClick
		// rely on.
		listViews = new ArrayList<Fragment>();
		Giftfragment gfragment = new Giftfragment();
		SFragment sfragment = new SFragment();
		SerFragment serFragment = new SerFragment();
		AcFragment afragment = new AcFragment();

		listViews.add(gfragment);
		listViews.add(sfragment);
		listViews.add(serFragment);
		listViews.add(afragment);


		adapter = new MyPagerAdapter(getSupportFragmentManager(), listViews);
		// With the limit equal to the page count, here 4, every page stays alive, so swiping does
		// not rebuild a fragment view and repeat its initial request.
		viewPager.setOffscreenPageLimit(listViews.size());
		viewPager.setAdapter(adapter);


		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// All four tabs return to the plain background first, so only the selected one
				// keeps the highlight.
				ResetLayout();
				if (position == 0) {
					oneLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 1) {
					twoLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 2) {
					threeLayout
							.setBackgroundDrawable(getResources().getDrawable(
									getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				} else if (position == 3) {
					fourLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se_cl", "drawable", getPackageName())));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		backButton.setOnClickListener(this);

	}

	/**
	 * Gives every tab the unselected icon_gift_se drawable.
	 */
	private void ResetLayout() {
		oneLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		twoLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		threeLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
		fourLayout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("icon_gift_se", "drawable", getPackageName())));
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to the same page index that onPageSelected highlights, so a tap and a
		// swipe leave the same tab marked.
		if (v.getId() == getResources().getIdentifier("icon_back", "id", getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier("icon_gift_se_gift", "id", getPackageName())) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == getResources().getIdentifier("icon_gift_se_s", "id", getPackageName())) {
			viewPager.setCurrentItem(1);
		} else if (v.getId() == getResources().getIdentifier("icon_gift_se_ser", "id", getPackageName())) {
			viewPager.setCurrentItem(2);
		} else if (v.getId() == getResources().getIdentifier("icon_gift_se_ac", "id", getPackageName())) {
			viewPager.setCurrentItem(3);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the shared Sjyx state when this screen goes away.
		Sjyx.isShow = true;
		Sjyx.icon.setVisibility(View.VISIBLE);
	}

	public static GiftActivity instance = null;

}

/*
 * A full-screen activity that lists recommended games fetched through SiJiuSDK. The request's
 * result is handed to sendData with code 0, 1 or 2, and the handler turns that code into either a
 * filled list or a message. Tapping a row opens JinGameSubActivity with that game's id and row
 * position. On destroy it sets Sjyx's static flag and makes its icon visible again.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Game;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.List;

public class JinActivity extends BaseActivity implements android.view.View.OnClickListener {

	private ImageView backButton;
	private List<Game> data = null;
	private ListView list;
	private JinAdapter adapter ;
	private ApiAsyncTask jinTask;
	private LinearLayout linearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is found by name, so the views that Init looks up must exist in icon_jin.
		setContentView(getResources().getIdentifier("icon_jin", "layout", getPackageName()));
		Init();
		// data starts as null on every new instance, so creation always takes the fetch path.
		if (data == null) {
			jinHttp();
		} else {
			initPage(data);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes data directly, because the adapter's getItem returns null; data
				// and the adapter are set together in initPage, so no row can be tapped before
				// data exists.
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("position", position);
				intent.setClass(JinActivity.this, JinGameSubActivity.class);
				startActivity(intent);
			}
		});

	}
	/**
	 * Code 0 carries the response object, 1 a null response and 2 a request error; the handler
	 * reads these codes.
	 */
	public void jinHttp() {
		jinTask = SiJiuSDK.get().startRecommendGameList(this, AppConfig.appId,
				AppConfig.appKey, 1, 4, new ApiRequestListener() {

					@SuppressWarnings("unchecked")
					public void onSuccess(Object response) {
						if (response != null) {
							sendData(0,response,handler);
						} else {
							sendData(1,"获取失败!",handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(2,"链接出错，请重试!",handler);
					}

				});
	}
	@SuppressWarnings("unchecked")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress layout is hidden on every outcome, including failures.
			linearLayout.setVisibility(View.GONE);
			switch(msg.what){
			case 0:
				// Assumes a successful response is a List<Game>; any other type throws
				// ClassCastException here.
				List<Game> game =(List<Game>) msg.obj;
				initPage(game);
				break;
			case 1:showMsg((String) msg.obj);
				break;
			case 2:showMsg((String) msg.obj);
				break;
			default:break;
			}
		}
	
	};
	public void initPage(List<Game> dataList) {
		try {
			data = dataList;
			// The handler is also passed to the adapter, which hands it on to each row's button
			// listener.
			adapter = new JinAdapter(
					this,
					getResources().getIdentifier("icon_jin_list_style",
							"layout", getPackageName()), data,handler);
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void Init() {
		backButton = (ImageView) findViewById(getResources().getIdentifier(
				"icon_back", "id", getPackageName()));
		list = (ListView) findViewById(getResources().getIdentifier(
				"icon_jin_list", "id", getPackageName()));
		linearLayout=(LinearLayout)findViewById
				(getResources().getIdentifier("myprogressbar", "id", getPackageName()));
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResources().getIdentifier("icon_back", "id",
				getPackageName())) {
			this.finish();
		}

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sjyx.icon is static and is dereferenced without a check, so it must be set before this
		// activity is closed.
		Sjyx.isShow = true;
		Sjyx.icon.setVisibility(View.VISIBLE);
	}

}

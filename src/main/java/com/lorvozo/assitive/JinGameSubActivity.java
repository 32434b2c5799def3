/*
 * A full-screen detail page for one game, whose id and list position come from the starting
 * intent. Init must run before the fetch, because the handler and LoadData write to the views and
 * BitmapManager it sets up. The detail request reports through sendData with codes 0 to 2, and the
 * handler either fills the page or shows a message. Once the detail arrives, both download buttons
 * are rewired to MyClickListener with the game's URL.
 */
package com.lorvozo.assitive;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.GameDetail;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.net.BitmapManager;

public class JinGameSubActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView backButton;
	private Button headbuButton;
	private Button bottombutton;
	private GameDetail data;
	/**
	 * Replaced in onCreate by the id extra that JinActivity puts on the intent.
	 */
	private String id = "";
	private BitmapManager bManager;
	private ApiAsyncTask jinSubTask;
	private TextView text_tag;
	private TextView game_name;
	private TextView game_type;
	private TextView game_stag;
	private TextView game_integration;
	private TextView game_language;
	private RatingBar ratingBar;
	private TextView game_capacity;
	private TextView game_text;
	private ImageView imageView;
	private LinearLayout linearLayout;
	/**
	 * Row position from the list, only passed on to the download listeners.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("icon_game_info", "layout",
				getPackageName()));
		// 获取id
		id = getIntent().getExtras().getString("id");
		position = getIntent().getExtras().getInt("position");
		Init();
		// data is null on every new instance, so the detail is always fetched on creation.
		if (data == null) {
			jinSubHttp();
		} else {
			initPage(data);
		}

	}

	private void Init() {
		backButton = (ImageView) findViewById(getResources().getIdentifier(
				"icon_back", "id", getPackageName()));
		headbuButton = (Button) findViewById(getResources().getIdentifier(
				"icon_game_button", "id", getPackageName()));
		bottombutton = (Button) findViewById(getResources().getIdentifier(
				"icon_game_bottom_button", "id", getPackageName()));
		linearLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("myprogressbar", "id", getPackageName()));
		text_tag = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_tag", "id", getPackageName()));
		game_name = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_name", "id", getPackageName()));
		game_capacity = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_capacity", "id", getPackageName()));
		game_type = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_type", "id", getPackageName()));
		game_integration = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_integration", "id", getPackageName()));
		game_language = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_language", "id", getPackageName()));
		game_stag = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_stag", "id", getPackageName()));
		imageView = (ImageView) findViewById(getResources().getIdentifier(
				"icon_game_image", "id", getPackageName()));
		ratingBar = (RatingBar) findViewById(getResources().getIdentifier(
				"icon_game_ratingbar", "id", getPackageName()));
		game_text = (TextView) findViewById(getResources().getIdentifier(
				"icon_game_text", "id", getPackageName()));
		// Decodes the drawable named icon once here and builds the BitmapManager that LoadData
		// uses for the game image.
		bManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), getResources().getIdentifier("icon",
						"drawable", getPackageName())));
		// These listeners are replaced for the two download buttons in LoadData, so onClick only
		// sees those buttons before the detail has loaded.
		backButton.setOnClickListener(this);
		headbuButton.setOnClickListener(this);
		bottombutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// View ids are compared with ids looked up by name at runtime, since this code holds no
		// compiled id constants.
		if (v.getId() == getResources().getIdentifier("icon_back", "id",
				getPackageName())) {
			this.finish();// 关闭当前界面
		}

		else if (v.getId() == getResources().getIdentifier("icon_game_button",
				"id", getPackageName())) {
		}

		else if (v.getId() == getResources().getIdentifier(
				"icon_game_bottom_button", "id", getPackageName())) {
		}
	}

	/**
	 * Code 0 carries a GameDetail, 1 a null response and 2 a request error, matching the handler's
	 * cases.
	 */
	public void jinSubHttp() {
		jinSubTask = SiJiuSDK.get().startGameDetail(this, id,
				AppConfig.appId, AppConfig.appKey, new ApiRequestListener() {
					public void onSuccess(Object response) {
						if (response != null) {
							sendData(0, response, handler);
						} else {
							sendData(1, "获取数据失败!", handler);
						}

					}

					@Override
					public void onError(int statusCode) {
						sendData(2, "链接出错，请重试!", handler);

					}

				});

	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the progress layout whichever code arrives.
			linearLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// Assumes a successful response is a GameDetail; any other type throws
				// ClassCastException.
				GameDetail gameDetail = (GameDetail) msg.obj;
				initPage(gameDetail);
				break;
			case 1:
				showMsg((String) msg.obj);
				break;
			case 2:
				showMsg((String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	public void initPage(GameDetail dataDetail) {
		// Must be stored first, because LoadData reads the field rather than a parameter.
		data = dataDetail;
		LoadData();
	}

	public void LoadData() {
		bManager.loadBitmap(data.getIcon(), imageView);
		text_tag.setText(data.getTags());
		game_name.setText(data.getGameName());
		// Each field gets a fixed Chinese label prefix, while text_tag shows the tags without one.
		game_type.setText("类型：" + data.getGameType());
		game_stag.setText("标签：" + data.getTags());
		game_capacity.setText("大小：" + data.getFileSize());
		game_language.setText("语言：" + data.getLanguage());
		game_integration.setText("积分：" + data.getGameScore());
		// A null or non-numeric score throws here, and nothing in this path catches it.
		ratingBar.setRating(Float.parseFloat(data.getScore()));
		game_text.setText(data.getDesc());
		// Both buttons get separate listeners with the same URL; the inherited myHandler is passed
		// as the callback, which the gamecenter branch of MyClickListener never reads.
		headbuButton.setOnClickListener(new MyClickListener(this, position,
				data.getDownloadUrl(), "gamecenter",0,myHandler));
		bottombutton.setOnClickListener(new MyClickListener(this, position,
				data.getDownloadUrl(), "gamecenter",0,myHandler));
	}
}

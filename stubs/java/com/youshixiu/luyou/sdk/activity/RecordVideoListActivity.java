package com.youshixiu.luyou.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Stand-in for the video-list screen of the LuYou UI plug-in (luyou_ui), which is not here.
 * It lists the game's recordings (*.mp4 in the SDK folder) and publishes the one that is tapped.
 * Shown inside com.dordero.core.ui.ProxyActivity (setProxy), or started as an Activity of its own.
 */
public class RecordVideoListActivity extends Activity {

	private Activity that = this;
	private File[] videos;

	public void setProxy(Activity proxy) {
		that = proxy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (that == this) {
			super.onCreate(savedInstanceState);
		}
		File dir = new File(RecordConfig.DEFAULT_PATH, that.getPackageName());
		videos = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.endsWith(".mp4");
			}
		});
		if (videos == null) {
			videos = new File[0];
		}
		String[] names = new String[videos.length];
		for (int i = 0; i < videos.length; i++) {
			names[i] = videos[i].getName();
		}
		ListView list = new ListView(that);
		list.setAdapter(new ArrayAdapter<String>(that, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File video = videos[position];
				LYCore.Sharer.publishVideo(video.getName(), video.getAbsolutePath(), video.getName(), "");
			}
		});
		that.setContentView(list);
	}
}

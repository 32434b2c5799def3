/*
 * A list adapter that binds each Game to a row inflated from a caller-given layout, reusing rows
 * through a holder kept in the view's tag. Icons load through a BitmapManager built from the app's
 * icon drawable. Each row's button gets a MyClickListener with the gamecenter tag, which starts
 * downloading that game's URL.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvozo.bean.Game;
import com.lorvozo.net.BitmapManager;

import java.util.List;

public class JinAdapter extends BaseAdapter {

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	static class ListItem {
		public TextView game_name;
		public TextView game_tag;
		public TextView capacity;
		public RatingBar numstar;
		public ImageView image;
		public Button button;
	}
	public interface ClickListener {
		void onClick();
	}
	private List<Game> data;
	private LayoutInflater inflater;
	private Handler callback;
	private Context context;
	private int view;
	private BitmapManager bManager;
	
	public JinAdapter(Context context,int view,List<Game> data,Handler callback){
		this.context=context;
		this.view=view;
		this.data=data;
		this.callback=callback;
		inflater=LayoutInflater.from(context);
		bManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(),
				context.getResources().getIdentifier("icon", "drawable", context.getPackageName())));
	}
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns null and 0 for item and id, so callers must read the list themselves, as JinActivity
	 * does.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ListItem listItem;
		// Only a new row is inflated and searched; a recycled one gets its holder back from its
		// tag.
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied.
			view = inflater.inflate(this.view, null);
			listItem = new ListItem();
			listItem.image = (ImageView) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_list_image", "id", context.getPackageName()));
			listItem.game_name = (TextView) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_list_name", "id", context.getPackageName()));
			listItem.game_tag = (TextView) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_list_sub", "id", context.getPackageName()));
			listItem.capacity  = (TextView) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_list_sub_ca", "id", context.getPackageName()));
			listItem.numstar = (RatingBar) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_ratingbar", "id", context.getPackageName()));
			listItem.button = (Button) view.findViewById(context.getResources().getIdentifier(
					"icon_jin_button", "id", context.getPackageName()));
			view.setTag(listItem);
		} else {
			view = convertView;
			listItem = (ListItem) view.getTag();
		}
		Game jgame = data.get(position);
		listItem.game_name.setText(jgame.getGameName());
		listItem.game_tag.setText(jgame.getGameType());
		listItem.capacity.setText(jgame.getFileSize());
		// The score string must parse as a float; a null or non-numeric score throws here and
		// nothing in this method catches it.
		listItem.numstar.setRating(Float.parseFloat(jgame.getScore()));
		bManager.loadBitmap(jgame.getIcon(), listItem.image);
		listItem.image.setTag(jgame);
		// A fresh listener is set on every bind so a recycled button points at the current row's
		// URL, not the one it showed before.
		listItem.button.setOnClickListener(
				new MyClickListener(context,position,jgame.getDownloadUrl(),"gamecenter",0,callback));
		return view;
	}
}

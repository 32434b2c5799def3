/*
 * Binds a list of Gift objects to rows inflated from a caller-given layout, reusing rows through a
 * tag-held ListItem holder. The list is kept by reference, so a caller that appends to it and
 * calls notifyDataSetChanged sees new rows. Each row's image is loaded through BitmapManager. The
 * get button forwards the row's gift id to the GiftListener.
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
import android.widget.TextView;

import com.lorvozo.bean.Gift;
import com.lorvozo.net.BitmapManager;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private GiftListener listener;
	private LayoutInflater inflater;
	private List<Gift> data;
	private int views;
	private BitmapManager bManager;
	private Context context;
	private Handler callback;

	public GiftAdapter(Context context, int view, List<Gift> data, GiftListener listener) {
		this.context = context;
		views = view;
		this.data = data;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		// The BitmapManager is built with a bitmap decoded from the drawable named "icon".
		bManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("icon", "drawable", context.getPackageName())));
	}

	/**
	 * Callback for the per-row get button; giftId comes from the button's tag.
	 */
	public interface GiftListener {
		void onClick(View v, String giftId);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so callers read gifts from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listitem = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in the tag is reused and only the bound values change.
		if (convertView == null) {
			convertView = inflater.inflate(views, null);
			listitem = new ListItem();		
			listitem.imageView = (ImageView) convertView.findViewById(context.getResources().getIdentifier("icon_gift_list_image", "id", context.getPackageName()));
			listitem.game_name = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_gift_list_name", "id", context.getPackageName()));
			listitem.gift_name = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_gift_list_se_text", "id", context.getPackageName()));
			listitem.gift_content = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_gift_list_th_text", "id", context.getPackageName()));
			listitem.gift_getButton = (Button) convertView.findViewById(context.getResources().getIdentifier("icon_gift_list_button", "id", context.getPackageName()));			
			convertView.setTag(listitem);
		} else {
			listitem = (ListItem) convertView.getTag();
		}
		Gift gift = data.get(position);
		listitem.game_name.setText(gift.getGameName());
		listitem.gift_name.setText(gift.getGiftName());
		listitem.gift_content.setText(gift.getContent());

		bManager.loadBitmap(gift.getIcon(), listitem.imageView);

		listitem.imageView.setTag(gift);
		// The tag is rewritten on every bind because a recycled button still holds the previous
		// row's id; the click handler reads the tag when clicked, so it gets the current row's id.
		listitem.gift_getButton.setTag(gift.getGiftId());
		// A fresh listener replaces any earlier one on the recycled button.
		listitem.gift_getButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String giftId = (String)v.getTag();
				listener.onClick(v,giftId);
			}
		});
		return convertView;
	}

	static class ListItem {
		public ImageView imageView;
		public TextView game_name;
		public TextView gift_name;
		public TextView gift_content;
		public Button gift_getButton;
	}

}

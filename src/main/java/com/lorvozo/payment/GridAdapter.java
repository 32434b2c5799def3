/*
 * Adapter that shows one image per grid cell, taking drawable resource ids from a SparseIntArray
 * and reusing cells through a tag holder.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private SparseIntArray data;
	private LayoutInflater inflater;
	private int view;

	public GridAdapter(Context context, SparseIntArray board, int view) {
		this.context = context;
		this.data = board;
		this.view = view;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The count is the number of entries, but getView looks values up by a key equal to the
		// position, so the keys must run from 0 to count-1.
		return data.size();
	}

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
		Item items = null;
		// A new cell stores its looked-up ImageView in the tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(this.view, null);
			items = new Item();
			items.image = (ImageView) convertView.findViewById(context
					.getResources()
					.getIdentifier("grid_image", "id", context.getPackageName()));
			convertView.setTag(items);
		} else {
			items = (Item) convertView.getTag();
		}
		items.image.setImageDrawable(context.getResources().getDrawable(data.get(position)));
		return convertView;
	}

	static class Item {
		public ImageView image;

	}
}

/*
 * Adapter for a grid of card buttons. Each cell's label comes from a SparseArray of strings and
 * its background drawable id from a SparseIntArray, both keyed by position, and cells are reused
 * through a tag holder.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MyGridViewCard extends BaseAdapter {
	private SparseArray<String> data;
	private SparseIntArray colorArray;
	private LayoutInflater inflater;
	private int view;
	private Context context;
	public MyGridViewCard(Context context, SparseArray<String> data,
			SparseIntArray colorArray, int view) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.colorArray = colorArray;
		this.view = view;
		this.context = context;
	}

	@Override
	public int getCount() {

		// The count comes from the label array; a position missing from colorArray reads as 0.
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
		if (convertView == null) {
			// A new cell caches its TextView in the tag, so recycled cells skip the lookup.
			convertView = inflater.inflate(view, null);
			items = new Item();
			items.button = (TextView) convertView.findViewById(context.getResources()
					.getIdentifier("cardBtn","id",context.getPackageName()));
			convertView.setTag(items);
		} else {
			items = (Item) convertView.getTag();
		}
		items.button.setText(data.get(position));
		// The background id picks the text color: a cell whose background is the "card_type"
		// drawable gets black text, and any other background gets green. Both branches then apply
		// that same id as the background.
		if (colorArray.get(position) == context.getResources()
				.getIdentifier("card_type","drawable",context.getPackageName())) {
			items.button.setTextColor(context.getResources().getColor(
					context.getResources().getIdentifier("black", "color",
							context.getPackageName())));
			items.button.setBackgroundResource(colorArray.get(position));
		} else {
			items.button.setTextColor(context.getResources().getColor(
					context.getResources().getIdentifier("green", "color",
							context.getPackageName())));
			items.button.setBackgroundResource(colorArray.get(position));
		}
		return convertView;
	}

	static class Item {
		public TextView button;
	}
}

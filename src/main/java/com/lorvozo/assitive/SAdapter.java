/*
 * Binds a list of NewAndInfo items to rows of the layout given by resource id, filling title,
 * content and create-date text views found by name. Rows are recycled through a holder kept in the
 * view tag. getItem returns null and getItemId returns the position, so callers read the backing
 * list by position.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.bean.NewAndInfo;

import java.util.List;

public class SAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private int view;
	private List<NewAndInfo> data;
	/**
	 * The list is held by reference, so items added to it appear after notifyDataSetChanged.
	 */
	public SAdapter(Context con,int view,List<NewAndInfo> data) {
		context = con;
		this.view = view;
		inflater = LayoutInflater.from(con);
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listitem = null;
		// The row is inflated and its three text views looked up only for a new row; a recycled
		// row brings its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(view, null);
			listitem = new ListItem();
			listitem.title = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_s_list_name", "id", context.getPackageName()));
			listitem.content = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_s_list_sub", "id", context.getPackageName()));
			listitem.time = (TextView) convertView.findViewById(context.getResources().getIdentifier("icon_s_list_time", "id", context.getPackageName()));
			convertView.setTag(listitem);
		} else {
			listitem = (ListItem) convertView.getTag();
		}
		NewAndInfo gInfo = data.get(position);
		listitem.title.setText(gInfo.getTitle());
		listitem.content.setText(gInfo.getContent());
		listitem.time.setText(gInfo.getCreateDate());
		return convertView;
	}

	static class ListItem {
		public TextView title;
		public TextView content;
		public TextView time;
	}
}

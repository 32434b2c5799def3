/*
 * Adapter showing bound bank cards, one row per YeePayBind with the bank name and a masked card
 * ending. The row layout id is passed to the constructor, and getView inflates it only when no
 * recycled view is offered, caching the two text views in an Items tag.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.bean.YeePayBind;

import java.util.List;

/*
 * 
 * 
 * 已绑定银行卡list
 */
public class YeepayAdapter extends BaseAdapter{

	static class Items{
		public TextView bankName, bankAccount;
	};
	
	private int mView;
	private Context mContext;
	private LayoutInflater inflater;
	private List<YeePayBind> mData;
	
	public YeepayAdapter(Context context, List<YeePayBind> data, int Id) {
		mContext = context;
		mData = data;
		mView = Id;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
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
		
		Items items ;
		if(convertView==null){
			convertView = inflater.inflate(mView,null);
			items = new Items();
			items.bankName = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("yeepayName", "id", mContext.getPackageName()));
			items.bankAccount = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("yeepayAccount", "id", mContext.getPackageName()));
			convertView.setTag(items);
		}else{
			items = (Items) convertView.getTag();
		}
		
		YeePayBind info = mData.get(position);
		items.bankName.setText(info.getBank());
		// Only the last digits are shown, after two asterisks: a last number of 6789 appears as
		// **6789.
		items.bankAccount.setText("**"+info.getLastNo());
		
		return convertView;
	}

}

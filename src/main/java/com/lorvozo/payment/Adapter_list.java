package com.lorvozo.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.bean.Order;

import java.util.List;

/*
 * 充值记录的列表: 订单号、金额和状态，点开后显示支付方式、时间和得到的游戏币
 */
public class Adapter_list extends BaseAdapter {
	private Context context;
	private List<Order.OrderItem> data;
	private int multiple;
	private String gameMoney;
	private LayoutInflater inflater;

	public Adapter_list(Context context, List<Order.OrderItem> data, int multiple, String gameMoney) {
		this.context = context;
		this.data = data;
		this.multiple = multiple;
		this.gameMoney = gameMoney;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(context.getResources().getIdentifier("records_item", "layout", context.getPackageName()), null);
		}
		Order.OrderItem item = data.get(position);
		text(convertView, "records_billno", "订单号：" + item.getBillno());
		text(convertView, "records_amount", item.getAmount() + "元");
		text(convertView, "records_status", item.getOrderStatus());
		text(convertView, "records_paytype", "支付方式：" + item.getPayTypeName());
		text(convertView, "records_date", "时间：" + item.getCreateDate());
		text(convertView, "records_gamemoney", "游戏币：" + item.getAmount() * multiple + gameMoney);
		return convertView;
	}

	private void text(View row, String id, String text) {
		((TextView) row.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()))).setText(text);
	}
}

package com.lorvozo.assitive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.ServiceInfo;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

/**
 * 客服: 官网、客服电话、QQ、QQ群和说明
 */
public class SerFragment extends baseFragment {
	private TextView webSite, phone, qq, qqGroup, contex;
	private LinearLayout linearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getResources().getIdentifier("icon_ser", "layout", getActivity().getPackageName()), null);
		webSite = (TextView) v.findViewById(getResources().getIdentifier("icon_ser_website", "id", getActivity().getPackageName()));
		phone = (TextView) v.findViewById(getResources().getIdentifier("icon_ser_phone", "id", getActivity().getPackageName()));
		qq = (TextView) v.findViewById(getResources().getIdentifier("icon_ser_qq", "id", getActivity().getPackageName()));
		qqGroup = (TextView) v.findViewById(getResources().getIdentifier("icon_ser_qqgroup", "id", getActivity().getPackageName()));
		contex = (TextView) v.findViewById(getResources().getIdentifier("icon_ser_contex", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout) v.findViewById(getResources().getIdentifier("myprogressbar", "id", getActivity().getPackageName()));
		serHttp();
		return v;
	}

	public void serHttp() {
		SiJiuSDK.get().startServiceInfo(getActivity(), AppConfig.appId, AppConfig.appKey, new ApiRequestListener() {

			@Override
			public void onSuccess(Object response) {
				if (response != null) {
					sendData(0, response, handler);
				} else {
					sendData(1, "获取失败!", handler);
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(1, "链接错误,请重试!", handler);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			linearLayout.setVisibility(View.GONE);
			if (msg.what == 1) {
				showMsg((String) msg.obj);
				return;
			}
			ServiceInfo info = (ServiceInfo) msg.obj;
			if (!info.getResult()) {
				showMsg(info.getMessage());
				return;
			}
			webSite.setText("官网：" + info.getWebSite());
			phone.setText("客服电话：" + info.getPhone());
			qq.setText("客服QQ：" + info.getQQ());
			qqGroup.setText("QQ群：" + info.getQQGroup());
			contex.setText(info.getContex());
		}
	};
}

package com.lorvozo.assitive;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 悬浮窗和充值记录各个页面(Fragment)的基类
 */
public class baseFragment extends Fragment {

	public void sendData(int num, Object data, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}

	public void showMsg(String content) {
		try {
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.dordero.core.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.dordero.core.LYCore;

/**
 * 百度统计封装（LYCore.USE_BAIDU_STAT为false时不统计）
 *
 */
public class StatUtils {

	public static void onEvent(Context context, String eventId, String label) {
		if (LYCore.USE_BAIDU_STAT && context != null) {
			StatService.onEvent(context, eventId, label);
		}
	}

	public static void setAppKey(String appKey) {
		if (LYCore.USE_BAIDU_STAT) {
			StatService.setAppKey(appKey);
		}
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		if (LYCore.USE_BAIDU_STAT) {
			StatService.setAppChannel(context, channel, saveChannel);
		}
	}

	public static void setSendLogStrategy(Context context) {
		if (LYCore.USE_BAIDU_STAT) {
			StatService.setSendLogStrategy(context);
		}
	}

	public static void setLog(Context context) {
		if (LYCore.USE_BAIDU_STAT) {
			StatService.setDebugOn(true);
		}
	}
}

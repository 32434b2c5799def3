package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu mobile statistics service behind LYCore's StatUtils.
 * It sends nothing anywhere: it keeps the events of this process in memory ("eventId:label").
 */
public class StatService {

	private static final List<String> events = new ArrayList<String>();
	private static String appKey;
	private static String channel;
	private static boolean debugOn;

	public static synchronized void onEvent(Context context, String eventId, String label) {
		events.add(eventId + ":" + label);
		if (debugOn) {
			Log.d("StatService", "[" + appKey + "/" + channel + "] " + eventId + ":" + label);
		}
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setAppChannel(Context context, String appChannel, boolean save) {
		channel = appChannel;
	}

	/**
	 * Does nothing in this stub; Baidu's StatService sets there when its logs are sent.
	 */
	public static void setSendLogStrategy(Context context) {
	}

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}
}

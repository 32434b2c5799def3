package org.cocos2dx.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the game's Cocos2d-x helper: only the SD-card cache folder the voice-message helper uses,
 * &lt;external storage&gt;/&lt;package&gt;/cache (created when missing).
 */
public class Cocos2dxHelper {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static String getSdcardCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), sContext.getPackageName() + File.separator + "cache");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

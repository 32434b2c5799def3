/*
 * Combines the stored whitelist verdict with build checks to decide device support, and offers
 * static helpers that start downloads of the whitelist and cpumark files.
 */
package qualeren.sharep.whitelist;

import android.content.Context;
import android.os.Build;

import qualeren.sharep.cpumark.CpumarkUpdater;

import net.qualeren.sdk.FileUtils2;

public class WhitelistManager { 

	private static final String TAG = WhitelistManager.class.getName();
	private boolean supported = true;
	private String whitelistPath = "shareplus/whitelist.json";
	private Context context;

	public WhitelistManager(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * Order matters: the build checks can only clear supported, so they override a whitelist
	 * match.
	 */
	private void initialize() {
		loadWhitelist();
		checkBuildInfo();
	}

	public boolean isSupported() {
		// A negative answer is recomputed on each call, so a whitelist replaced by a finished
		// download can turn it positive; a failed build check stays failed.
		if (!supported) {
			initialize();
		}
		return supported;
	}

	public int getMinApiLevel() {
		return 0;
	}

	public int getMaxApiLevel() {
		return 0;
	}
	
	private void checkBuildInfo() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			supported = false;
		}
		// Only the exact ABI string armeabi-v7a passes.
		if(Build.CPU_ABI.equals("armeabi-v7a")) {
		} else {
			supported = false;
		}
	}

	private void loadWhitelist() {
		String path = FileUtils2.getCacheFilePath(context, whitelistPath);
		DeviceFilter deviceFilter = new DeviceFilter(context, path);
		supported = deviceFilter.isSupported();
	}
	
	public static void updateWhitelist(Context context) {
		WhitelistUpdater updater = new WhitelistUpdater(context, "http://update.service.example/", "shareplus/", "whitelist");
		updater.update();
	}
	
	public static void updateCpumark(Context context) {
		CpumarkUpdater updater = new CpumarkUpdater(context, "http://update.service.example/", "shareplus/", "cpumark");
		updater.update();
	}
}

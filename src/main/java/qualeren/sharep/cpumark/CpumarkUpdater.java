/*
 * Fetches cpumark data from the server and stores it on the device. update builds a query URL from
 * device and app details and starts an HttpTask that downloads into a temp file.
 * CpumarkDownloadCallback then uses fileName and getLocalPath to move that file into place once
 * the task reports its result.
 */
package qualeren.sharep.cpumark;

import android.content.Context;
import android.provider.Settings;

import qualeren.sharep.util.AppInfo;
import qualeren.sharep.util.HttpTask;
import qualeren.sharep.util.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CpumarkUpdater {
	private static final String TAG = CpumarkUpdater.class.getName();
	private Context context = null;
	private String serverUrl = null;
	private String folder = null;
	String fileName = null;

	public CpumarkUpdater(Context ctx, String url, String folder, String fileName) {
		this.context = ctx;
		this.serverUrl = url;
		this.fileName = fileName;
		this.folder = folder;

		// AppInfo is initialized here because buildRequestUrl reads its static fields.
		AppInfo.init(ctx, folder, "addon");
	}

	public void update() {
		HttpTask task = new HttpTask(new CpumarkDownloadCallback(this), null);
		try {
			// If a value cannot be URL-encoded, the catch below is reached and no download is
			// started.
			String requestUrl = buildRequestUrl();
			task.execute(requestUrl, getLocalPath(fileName+".tmp.json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * serverUrl is appended with no separator, so it must end in "/". The result is base +
	 * "api/2/apps/" + appId + "?format=cpumark" + the parameters, with udid only when ANDROID_ID
	 * is non-null and each value after appId encoded as UTF-8.
	 */
	private String buildRequestUrl() throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder();
		url.append(serverUrl);
		url.append("api/2/apps/");
		url.append(AppInfo.appId);
		url.append("?format=cpumark");

		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(udid != null) url.append("&udid=" + URLEncoder.encode(udid, "UTF-8"));
		url.append("&os=" + "Android")
		.append("&os_version=" + URLEncoder.encode(AppInfo.osVersion, "UTF-8"))
		.append("&device=" + URLEncoder.encode(AppInfo.device, "UTF-8"))
		.append("&oem=" + URLEncoder.encode(AppInfo.oem, "UTF-8"))
		.append("&app_version=" + URLEncoder.encode(AppInfo.appVersion, "UTF-8"));

		return url.toString();
	}

	/**
	 * folder is prefixed directly, so it needs a trailing slash: "shareplus/" + "cpumark.json"
	 * gives "shareplus/cpumark.json".
	 */
	final String getLocalPath(String name) {
		return StoragePaths.getPath(context, folder + name);
	}
}

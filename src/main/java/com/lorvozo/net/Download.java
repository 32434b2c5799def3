/*
 * Queues a file download through the system DownloadManager into a folder of public external
 * storage, creating that folder first, then tells the user with a toast that the download has
 * begun.
 */
package com.lorvozo.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Download {

	private DownloadManager dManager;
	private Context context;
	private String url;
	private String folder;
	private String name;

	public Download(Context context, String folder, String url, String name) {
		this.context = context.getApplicationContext();
		this.folder = folder;
		this.url = url;
		this.name = name;
		this.dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Fileexit();
	}

	// 判断文件夹是否存在，不存在则创建
	private void Fileexit() {

		// The folder string is appended directly to the storage root path, so it needs a leading
		// separator; for example "/apk" gives the apk folder under the storage root.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + this.folder);

		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

	}

	public void download() {

		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置下载路径和文件名
		request.setDestinationInExternalPublicDir(this.folder, this.name);
		request.setTitle(name);
		// The MIME type marks the download as an Android package archive, whatever the URL serves.
		request.setMimeType("application/vnd.android.package-archive");
	
		// 设置为在下载界面中可见
		request.setVisibleInDownloadsUi(true);
		// 下载时显示通知
		request.setShowRunningNotification(true);
		
		// 将下载请求放入队列
		this.dManager.enqueue(request);
		// 提示用户开始下载
		Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
	}
}

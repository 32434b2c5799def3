package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PropertiesUtil;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 七牛云上传：用服务器给的上传凭证把整个视频文件表单上传到七牛，文件名为md5.mp4
 *
 */
public class QiNiuUploadTask {
	private static final String TAG = QiNiuUploadTask.class.getSimpleName();

	/** 七牛上传地址，测试时由test.properties的qiniu_host指定 */
	public static final String UPLOAD_HOST = PropertiesUtil.get(PropertiesUtil.getProperties(Constants.TEST_PROPERTIES),
			"qiniu_host", "http://upload.qiniu.com");

	private String upToken;
	private ShareFileInfo mShareFile;
	private String packageName;
	private LYCore.Sharer.SharerListener uploadListener;

	public QiNiuUploadTask(String upToken, ShareFileInfo uploadingFile, String packageName) {
		this.upToken = upToken;
		this.mShareFile = uploadingFile;
		this.packageName = packageName;
	}

	public void setUploadListener(LYCore.Sharer.SharerListener l) {
		uploadListener = l;
	}

	/**
	 * Each call starts a new thread. Listener callbacks run on that thread, not the UI thread.
	 */
	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}).start();
	}

	/**
	 * Checks run first: the file, then upload permission. Only after both does the listener get
	 * onUploadStarted and progress 0. Every failing path goes through fail.
	 */
	private void upload() {
		final String videoId = mShareFile.getVideoId();
		final File file = new File(mShareFile.getVideoPath());
		if (!file.exists()) {
			fail(videoId, UploadTask.ERROR_CODE_FILE_NOT_EXISTS, "file not exists");
			return;
		}
		// This check is skipped entirely when the file is missing, since that returns first.
		if (!ShareConfig.getConfig(packageName).isCanUpload()) {
			fail(videoId, ShareManager.SHARE_NOT_WIFI_STOP_UPLOAD, "not wifi can't upload");
			return;
		}
		if (uploadListener != null) {
			uploadListener.onUploadStarted(videoId);
			uploadListener.onUploadProgress(videoId, 0);
		}
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_UPLOAD_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			MultipartEntity entity = new MultipartEntity();
			// With a null token the form carries only key and file.
			if (upToken != null) {
				entity.addPart("token", new StringBody(upToken));
			}
			// The key and the uploaded file name are both "<md5>.mp4".
			entity.addPart("key", new StringBody(mShareFile.getMD5() + ".mp4"));
			entity.addPart("file", new FileBody(file, mShareFile.getMD5() + ".mp4", "video/mp4", null) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					// Wraps only the file part's stream, so sent counts file bytes alone.
					super.writeTo(new FilterOutputStream(out) {
						private long sent;
						private int last;

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							// Writes the whole chunk to the wrapped stream. FilterOutputStream's
							// own array write would pass it on one byte at a time.
							out.write(b, off, len);
							sent += len;
							// Scaled to 99 so completion alone marks the end. E.g. 5,000,000 of
							// 10,000,000 bytes gives 49. long arithmetic keeps sent * 99 from
							// overflowing.
							int progress = (int) (sent * 99 / file.length());
							// Only increases are reported, so each percent is sent at most once.
							if (progress > last && uploadListener != null) {
								last = progress;
								uploadListener.onUploadProgress(videoId, progress);
							}
						}
					});
				}
			});
			HttpPost post = new HttpPost(UPLOAD_HOST);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			String rs = EntityUtils.toString(response.getEntity(), "utf-8");
			LogUtils.d(TAG, "qiniu upload status = " + response.getStatusLine().getStatusCode() + " rs = " + rs);
			// Success needs HTTP 200 and a JSON body with a hash field. Otherwise the body text
			// goes to fail.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && new JSONObject(rs).has("hash")) {
				if (uploadListener != null) {
					uploadListener.onUploadCompleted(videoId);
				}
			} else {
				fail(videoId, UploadTask.ERROR_CODE_NETWORK, "qiniu upload failed " + rs);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "qiniu upload failed", e);
			fail(videoId, UploadTask.ERROR_CODE_NETWORK, "qiniu upload failed " + e.getMessage());
		} finally {
			// Runs on every path, including exceptions, to release the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	private void fail(String videoId, int code, String msg) {
		if (uploadListener != null) {
			uploadListener.onUploadFailed(videoId, code, msg);
		}
	}
}

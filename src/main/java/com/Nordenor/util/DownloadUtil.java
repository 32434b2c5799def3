/*
 * Downloads a file over HTTP on its own thread into filePath/filename, then installs it. run picks
 * the start offset and calls doDownloadTheFile. That method sends one GET to learn the content
 * length, then a ranged GET whose body is written at that offset. Progress and completion go to
 * the dialog's progress bar through proHandler, and to the caller's handler with codes that depend
 * on mode. Code 2 on proHandler sets is_finish and calls abort, which installs the file. Mode 1
 * touches dialog and progressBar, so showDownloadDialog must run before the thread starts.
 */
package com.Nordenor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvozo.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownloadUtil extends Thread {
	private String url; //此路径为文件需要下载的地址
	private String filePath; //此路径为文件保存到本地存储的路径
	private Context context;
	private Dialog dialog;
	private ProgressBar progressBar;
	private int curProgress = 0;
	private int mode;// 升级方式
	private Handler handler; // 用于通知调用者下载结果的Handler
	private String filename;// 文件名称，包含后缀名
	private static int DOWNLOAD_CONTINUE = 0;
	/**
	 * Static and never reset in this class, so once any download finishes, a later abort on any
	 * instance also installs its file.
	 */
	private static int is_finish = 0;
	private String download_url = "http://down.m.duoku.com/game/53000/53923/20140723165844_BaiduApp.apk";
	private HttpGet request_test;
	private HttpGet request;
	
	/**
	 * Bound to the looper of the thread that constructs this object, so construction must happen
	 * on a thread with a looper. Message 1 refreshes the bar and message 2 finishes.
	 */
	private final Handler proHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 刷新进度条
				progressBar.setProgress(curProgress);

				break;
			case 2:
				// 下载完成后执行安装操作

				is_finish = 1;

				abort();
				break;
			default:
				break;
			}

		}
	};

	public DownloadUtil(Context context, String url, String filePath,
			String filename, int mode, Handler handler) {
		this.context = context;
		this.url = url;
		this.filename = filename;
		this.filePath = filePath;
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public void run() {
		
		
		File file = new File(filePath + "/" + filename);

		// mode==1 如果文件已经存在，则删除;
		// 其他模式下从已有文件的大小处继续下载

		long downloaded_size = 0;
		// Mode 1 always restarts from byte 0, while other modes resume at the current file length.
		if (file.exists()) {
			if (mode == 1) {

				file.delete();

			} else {

				downloaded_size = file.length();
			}
		}

		int value = doDownloadTheFile(downloaded_size);
		if (value==1) {
			System.out.println("\u4e0b\u8f7dOK");
		} else {
			System.out.println("\u4e0b\u8f7d\u5931\u8d25");
			// Only mode 2 tells the caller about a failure, as message 1; other modes just print.
			if (mode == 2) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	public void abort() {
		   if(is_finish==1){
		    	
		    	if(mode==1){
		    		
		    		dialog.dismiss();
		    		
		    	}
		    	install(context, filePath + "/" + filename);
		    	
		    	
		    }
		// Relies on doDownloadTheFile having already assigned both request fields.
		request_test.abort();
		request.abort();
	
	}

	public void showDownloadDialog() {

		// 构造软件下载对话框
		View view = LayoutInflater.from(context).inflate(R.layout.activity_main,
				null);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("\u8f6f\u4ef6\u7248\u672c\u66f4\u65b0");
		builder.setView(view);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
	}

	/**
	 * 功能:从本地文件大小处开始断点续传下载文件。
	 * 
	 * @param lSize
	 *            本地文件大小
	 * 
	 * @return 成功返回1，失败返回-1
	 */
	public int doDownloadTheFile(long lSize) {
		File myTempFile;

	
			Header header=null;
			try {
			HttpClient client = new DefaultHttpClient();
		    HttpClient client_test = new DefaultHttpClient();

			request = new HttpGet(url);
			request_test = new HttpGet(url);
			
			if(header!=null){
				
				request.addHeader(header);
			
			}
			

			
			
			HttpResponse response_test = client_test.execute(request_test);

			HttpEntity httpEntity_test = response_test.getEntity();

			long content_length = httpEntity_test.getContentLength();

			// True only when the server length is nonzero and equals the local size, e.g. 5000
			// local bytes against a length of 5000. The file is then already complete, so
			// completion is reported and no ranged request is made.
			if (!(content_length == 0 || content_length != lSize)) {
				// 文件已下载完整，同样通知下载完成并安装
				proHandler.sendEmptyMessage(2);
				handler.sendEmptyMessage(2);
				return 1;

			}

			Header header_size = null;

			// For example, lSize 3000 and length 10000 ask for bytes=3000-10000.
			header_size = new BasicHeader("Range", "bytes=" + lSize + "-"
					+ content_length);

			request.addHeader(header_size);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// A 200 reply carries the whole file, so writing restarts at offset 0. Any status
			// other than 200 or 206 throws and ends in the -1 return.
			if (status == HttpStatus.SC_OK) {
				lSize = 0;// 服务器不支持断点续传时返回整个文件，从头写
			} else if (status != HttpStatus.SC_PARTIAL_CONTENT) {
				throw new RuntimeException("http status " + status);
			}

			HttpEntity httpEntity = response.getEntity();
			InputStream is = httpEntity.getContent();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			  myTempFile = new File(filePath + "/" + filename);
			RandomAccessFile fos = new RandomAccessFile(myTempFile, "rw");
			fos.seek(lSize);
			byte buf[] = new byte[1024];
			int numread;
			long downloadfilesize = 0;
			while (true) {
				if ((numread = is.read(buf)) <= 0 || DOWNLOAD_CONTINUE == 1) {
					break;
				}
				fos.write(buf, 0, numread);
				// With no caller handler, nothing is reported and the loop only copies the stream.
				if (handler != null) {
					downloadfilesize += numread;

					// Counts the resumed bytes too: lSize 3000 plus 2000 new bytes against length
					// 10000 gives 0.5, shown as 50 in mode 1. The ratio is exactly 1 only after
					// the last byte.
					Double ratio = Double.valueOf((double) (downloadfilesize + lSize)
							/ content_length);
					Log.v("intent.getAction", "\u4e0b\u8f7d\u8fdb\u5ea6:" + ratio);
					if (ratio == 1) {

						// 通知是应该在主线程中处理的
						proHandler.sendEmptyMessage(2);
						if (mode == 1) {

							dialog.dismiss();
						}

						if (mode == 2) {

							handler.sendEmptyMessage(2);

						}
						
						if(mode == 3){
						
							handler.sendEmptyMessage(2);
							
							
						} 

					} else {

						// 更新下载进度
						if (mode == 1) {

							curProgress = (int) (ratio * 100);
							proHandler.sendEmptyMessage(1);
						}
					}

				}

			}
			 request_test.abort();
			 
		
			// 关闭输入流
			is.close();
			fos.close();

			return 1;
		} catch (Exception e) {

			// Any failure above, including a bad status or a null stream, ends here with -1.
			e.printStackTrace();

		}

		return -1;

	}

	/**
	 * 安装下载的APK程序文件。
	 * 
	 * @param c
	 * @param fpn
	 *            APK文件的完整路径
	 * @return 安装操作有效返回1，否则返回-3
	 * 
	 */

	public final static int install(Context c, String fpn) {
		return PackageUtils.installNormal(c, fpn) ? 1 : -3;

	}

}

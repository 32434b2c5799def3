/*
 * Uploads one local video file to a server in fixed-size parts over several worker threads, then
 * asks the server to combine the parts. startUpload sizes the file into parts, drops those the
 * server already has, and starts UploadChildThread workers that pull part indexes from the shared
 * parts queue. Each part is read from one shared RandomAccessFile and posted as multipart data
 * with retries. When the last worker ends with the queue empty, combineFile is called and the
 * listener gets a completed or failed event. stopUpload interrupts all workers on network trouble
 * and closes the file; uploadStatus gates progress events and retries.
 */
package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.http.HttpJsonParser;
import com.dordero.core.http.ParserResult;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadTask {
    
	private static final String TAG = UploadTask.class.getSimpleName();
	public boolean DEBUG = true; //是否开启调试
	/**
	 * MODE_* values drive uploadStatus; only MODE_NORMAL lets progress events, new attempts and
	 * the final onEnd handling through.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_NETWORK_CHANGE = 1;
	private static final int MODE_NETWORK_ERROR = 2;
	private static final int MODE_FINISHED = 3;
	
	/** 网络错误 */
	public static final int ERROR_CODE_NETWORK = -1;
	/** 文件不存在 */
	public static final int ERROR_CODE_FILE_NOT_EXISTS = -2;
	/** 组包失败 */
	public static final int ERROR_CODE_COMBINE_FAILED = -3;
	
	private String md5;
	private File videoFile; //上传视频文件
	private String videoId;
	private String packageName;
	/**
	 * Part indexes still to send; initParts fills it in ascending order and getNextPart takes from
	 * the head under lock.
	 */
	private List<Integer> parts; //存放未上传分片
	private List<Integer> existsParts; //用于存放服务端已经存在文件分片
	private List<UploadChildThread> threadList = new ArrayList<UploadTask.UploadChildThread>(); //存放正在上传的线程引用
	private LYCore.Sharer.SharerListener uploadListener;
	private boolean isSingleThreadUpload = false;
	/**
	 * lock guards the parts queue and successPart; partLock serialises seek-and-read on
	 * accessFile, so the two locks never guard the same data.
	 */
	private Object lock = new Object();
	private Object partLock = new Object();
	private BasicHttpParams params;
	private ShareFileInfo mShareFile;
	private RandomAccessFile accessFile; //文件访问
	private int partSize = Constants.MAX_PARTS_LENGTH;
	private int connectionTimeout = Constants.DEFAULT_CONNECTION_TIMEOUT;
	private int uploadTimeout = Constants.DEFAULT_UPLOAD_TIMEOUT;
	private int maxThread = Constants.MAX_THREAD;
	private int uploadStatus = MODE_NORMAL;
	/**
	 * Total number of parts, set in startUpload from the file length and partSize.
	 */
	private Integer partCount = 0;
	/**
	 * Parts counted as done, including those the server already had, used for the progress
	 * percentage.
	 */
	private Integer successPart = 0;
	
	protected UploadTask(String videoId, String packageName, ShareFileInfo uploadingFile, List<Integer> existsParts) {
		if(uploadingFile == null) {
			LogUtils.d(TAG, "uploadingFile is null");
		} else {
			this.packageName = packageName;
			String path = uploadingFile.getVideoPath();
			videoFile = new File(path);
			this.videoId = videoId;
			this.existsParts = existsParts;
			mShareFile = uploadingFile;
			// When the file is missing, accessFile stays null, so startUpload reports the same
			// error again and returns before any upload starts.
			if(!videoFile.exists()) {
				callInterface(ShareType.ERROR, mShareFile.getVideoId(), ERROR_CODE_FILE_NOT_EXISTS, "file not exists");
			} else {
				try {
					md5 = uploadingFile.getMD5();
					accessFile = new RandomAccessFile(path, "rw");
				} catch (FileNotFoundException e) {
				}
			}
			
		}
	}
	
	protected void setUploadListener(LYCore.Sharer.SharerListener l) {
		uploadListener = l;
	}
	
	protected void setParts(List<String> parts) {
		
	}
	
	/**
	 * Maps the combine result from combineFile to a listener event: FINISH on success, ERROR with
	 * ERROR_CODE_COMBINE_FAILED otherwise.
	 */
	protected void completeUpload(boolean isSuccessed) {
		if (isSuccessed) {
			callInterface(ShareType.FINISH, mShareFile.getVideoId(), 0, "combine file successed.");
		} else {
			callInterface(ShareType.ERROR, mShareFile.getVideoId(), ERROR_CODE_COMBINE_FAILED, "combine file failed.");
		}
	}
	
	/**
	 * Central dispatch of listener events; does nothing without a listener, and drops PROGRESS
	 * events unless uploadStatus is MODE_NORMAL, so no progress follows a stop.
	 */
	private void callInterface(ShareType type, String videoId, int code, String msg) {
		if(uploadListener != null) {
			switch(type) {
				case STARTUPLOAD:
					uploadListener.onUploadStarted(videoId);
					break;
				case PROGRESS:
					if (uploadStatus == MODE_NORMAL) {
						uploadListener.onUploadProgress(videoId, code);
					}
					break;
				case FINISH:
					uploadListener.onUploadCompleted(videoId);
					break;
				case ERROR:
					uploadListener.onUploadFailed(videoId, code, msg);
					break;
			}
		}
	}
	
	protected ShareFileInfo getUploadingFile() {
		return mShareFile;
	}
	
	protected String getVideoId() {
		return videoId;
	}
	
	protected void setSingleThreadUpload(boolean s) {
		isSingleThreadUpload = s;
	}
	
	protected void setPartSize(int partSize) {
		this.partSize = partSize;
	}
	
	protected String getMD5() {
		return md5;
	}
	
	protected void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}
	
	protected void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	
	protected void setUploadTimeout(int uploadTimeout) {
		this.uploadTimeout = uploadTimeout;
	}
	
	/**
	 * Returns at once when no workers are registered, so a second stop after threadList was
	 * cleared is a no-op. Both network modes set uploadStatus to MODE_NETWORK_ERROR, which makes
	 * running workers stop retrying and skip onEnd; MODE_FINISHED only records the status and
	 * returns without interrupting anything.
	 */
	protected synchronized void stopUpload(int mode) {
		if(threadList == null || threadList.size() == 0) {
			return;
		}
		
		if(mode == MODE_NETWORK_ERROR) {
			uploadStatus = MODE_NETWORK_ERROR;
		} else if(mode == MODE_NETWORK_CHANGE) {
			uploadStatus = MODE_NETWORK_ERROR;
		} else if(mode == MODE_FINISHED) {
			uploadStatus = MODE_FINISHED;
			return;
		}
		
		//停止上传线程
		for (Thread thread : threadList) {
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
		}
		// Clearing the list before clearPartsAndFile leaves later stop calls with nothing to do,
		// and the mode value itself is passed to the listener as the error code.
		threadList.clear();
		clearPartsAndFile();
		callInterface(ShareType.ERROR, mShareFile.getVideoId(), mode, "upload file failed mode = " + mode);
	}
	
	protected int getPartCount() {
		return partCount;
	}
	
	protected int getPart() {
		synchronized (parts) {
			return parts.size();
		}
	}
	
	/**
	 * Must run before combineFile and before workers exist, because it builds the shared params
	 * that every HttpClient here is created from.
	 */
	protected void startUpload() {
		if(accessFile == null) { //文件不存在或无法打开
			callInterface(ShareType.ERROR, mShareFile.getVideoId(), ERROR_CODE_FILE_NOT_EXISTS, "file not exists");
			return;
		}
		params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);  
		HttpConnectionParams.setSoTimeout(params, uploadTimeout);
		partCount = getPartsCount(videoFile.length()); //分片总数
		int waitUploadParts = initParts();
		// Example: a file of 10 parts with 3 already on the server leaves 7 waiting, so
		// successPart starts at 3.
		successPart = partCount - waitUploadParts;
		LogUtils.i(TAG, "waitUploadParts = " + waitUploadParts);
		
		if(mShareFile != null) {
			callInterface(ShareType.STARTUPLOAD, mShareFile.getVideoId(), 0, null);
			callInterface(ShareType.PROGRESS, mShareFile.getVideoId(), calculateProgress(), null);
		}
		if(isSingleThreadUpload) {
			maxThread = 1;
		}
		// Creates up to maxThread workers but never more than there are waiting parts, except that
		// one worker is always made; with nothing to send that worker finds the queue empty at
		// once and its onEnd goes straight to combining.
		for(int i = 0; i < maxThread && (i == 0 || i < partCount && i < parts.size()); i++) {
			UploadChildThread childThread = new UploadChildThread(callback,  "threadName " + i);
			threadList.add(childThread);
		}
		
		// uploadStatus is reset to MODE_NORMAL before any worker starts, so a task stopped earlier
		// can run again.
		synchronized (threadList) {
			uploadStatus = MODE_NORMAL;
			for (UploadChildThread thread : threadList) {
				if(thread != null && !thread.isInterrupted()) {
					thread.start();
				}
			}
		}
	}
	
	/**
	 * Integer percentage over partCount + 1, so it stays below 100 until completion; e.g. 9 of 9
	 * parts gives 900 / 10 = 90.
	 */
	private int calculateProgress() {
		return (successPart * 100)/(partCount + 1);
	}
	
	/**
	 * 初始化待上传的分片
	 */
	private int initParts() {
		// Removal below uses remove(Object) on an Integer, so it deletes by value, not by
		// position; server indexes outside 0..partCount-1 are skipped by the contains check.
		parts = new ArrayList<Integer>();
		for(int i = 0; i < partCount; i++) {
			parts.add(i);
		}
		
		if(existsParts != null) {
			for (Integer integer : existsParts) {
				if(parts.contains(integer)) {
					parts.remove(integer);
				}
			}
		}
		
		return parts.size();
	}
	
	/**
	 * 根据分片下标获取分片数据
	 * @param part
	 * @return
	 */
	private byte[] getPartData(int part) {
		// Seek and read share one file pointer, so workers must not interleave them; the lock
		// keeps each part's bytes contiguous.
		synchronized (partLock) {
			byte[] data = null;
			long seek = 0;
			try {
				seek = (long) part * partSize; //当前的分片数据起始位置
				accessFile.seek(seek);
				if(partCount - 1 == part) { //如果是最后一个分片
					// Example: partSize 100 and a 250-byte file give 3 parts, and the last part is
					// 250 % 100 = 50 bytes; a 300-byte file gives a remainder of 0, so its last
					// part is a full 100 bytes.
					int lastSize = (int)(videoFile.length() % partSize);
					data = new byte[lastSize == 0 ? partSize : lastSize];
				} else {
					data = new byte[partSize];
				}
				accessFile.read(data); //读取相应长度
			} catch (IOException e) {
				LogUtils.e(TAG, "getPartData failed", e);
				// A null result makes uploadFile return code -2, which the retry logic treats like
				// any other failed attempt.
				data = null;
			}
			return data;
		}
	}
	
	/**
	 * Ceiling division of the file length by partSize; e.g. 250 bytes with partSize 100 gives 2 +
	 * 1 = 3, and a 0-byte file gives 0 parts.
	 */
	private int getPartsCount(long fileLength) {
		int length = 0;
		if(fileLength % partSize == 0) {
			length = (int)(fileLength / partSize);
		} else {
			length = (int)(fileLength / partSize) + 1;
		}
		return length;
	}
	
	/**
	 * 获取下一个分片的下标
	 * @param threadName
	 * @return
	 */
	private Integer getNextPart(String threadName) {
		// -1 means the queue is empty, which tells the worker to finish.
		int part = -1;
		synchronized (lock) {
			if(parts.size() > 0) {
				part = parts.get(0);
				parts.remove(0);
			}
		}
		return part;
	}
	
	/**
	 * 删除分片队列，关闭文件句柄
	 */
	private void clearPartsAndFile() {
		// Closing the file and emptying the queue under lock means a worker calling getNextPart
		// afterwards gets -1 and exits.
		synchronized (lock) {
			if (parts != null) {
				parts.clear();
				if(accessFile != null) {
					try {
						accessFile.close();
					} catch (IOException e) {
						LogUtils.e(TAG, "accessFile close failed " + e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * 组包
	 * @param file
	 * @return
	 */
	protected boolean combineFile(ShareFileInfo file) {
		// Success requires HTTP 200 plus a parseable reply whose code is 1; any other status,
		// parse result or I/O exception falls through to false.
		boolean result = true;
		String cmd = "/?s=uploadvideo/coalition/key/"; //组包
		HttpPost httpPost = new HttpPost(Constants.HOST + cmd + file.getMD5());
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK) {
				String rs = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				LogUtils.d(TAG, "combineFile rs = " + rs);
				ParserResult parserResult = HttpJsonParser.parseUploadResult(rs);
				if(parserResult.isParserSuccess() && parserResult.getCode() == 1) {
					return result;
				} else {
					LogUtils.w(TAG, "combineFile failed. [code = " + parserResult.getCode() + ", " + parserResult.isParserSuccess() + "]"); //组包失败
				}
			}
			LogUtils.w(TAG, "combineFile failed.  httpcode = " + status);
		} catch (ClientProtocolException e) {
			LogUtils.w(TAG, "combineFile failed. " + e.getMessage());
		} catch (IOException e) {
			LogUtils.w(TAG, "combineFile failed. " + e.getMessage());
		} 
		result = false;
		return result;
	}
	
	private Callback callback = new Callback() {

		public void onNetworkError() {
			stopUpload(MODE_NETWORK_ERROR);
		}

		// Each worker reports here once when it runs out of parts; only the worker that empties
		// threadList decides the outcome, combining when the queue is empty and reporting
		// ERROR_CODE_NETWORK otherwise.
		public void onEnd(Thread thread) {

			if(threadList != null) {
				boolean isLast = false;
				synchronized (threadList) {
					if(threadList.contains(thread)) {
						if(!thread.isInterrupted()) {
							thread.interrupt();	
						}
						// The size check stays inside the threadList lock so that exactly one
						// ending worker sees the list become empty.
						threadList.remove(thread);
						isLast = threadList.size() == 0;
					}
				}
				if(isLast) {
					if(parts != null && parts.size() == 0) {
						LogUtils.d(TAG, "upload finished.");
						boolean isSuccessed = combineFile(mShareFile);
						completeUpload(isSuccessed);
					} else {
						LogUtils.d(TAG, "upload failed.");
						callInterface(ShareType.ERROR, mShareFile.getVideoId(), ERROR_CODE_NETWORK, "等待上传的数据与上传完成的数据不匹配，请重新上传");
					}
					// Runs after either outcome so the file handle is closed once the last worker
					// has ended.
					clearPartsAndFile();
				}
			}
			
		}
	};
	
	private interface Callback {
		public void onNetworkError();
		public void onEnd(Thread thread);
	}
	
	protected interface RemoveCallback {
		public void removeTask(UploadTask uploadTask);
	}
	
	/**
	 * 上传线程
	 */
	private class UploadChildThread extends Thread {

		private HttpClient httpClient;
		private Callback uploadCallback;
		private String threadName;
		
		public UploadChildThread(Callback callback, String threadName) {
			uploadCallback = callback;
			// Each worker has its own HttpClient built from the shared params, so connections are
			// not shared between threads.
			httpClient = new DefaultHttpClient(params);
			this.threadName = threadName;
		}
		
		@Override
		public void run() {
			
			while(true) {
				int part = getNextPart(threadName);
				// Parts are taken before the interrupt check, so a part taken by an interrupted
				// worker is neither sent nor put back. onEnd is skipped after a stop so a stopped
				// task is not combined.
				if(part == -1 || isInterrupted()) { //线程结束或者在主线程中被关闭
					if(uploadStatus == MODE_NORMAL) {
						uploadCallback.onEnd(this);
					}
					return;
				}
				
				LogUtils.i(TAG, "part start upload part = " + part);
				
				//检查网络状态
				boolean canUpload = ShareConfig.getConfig(packageName).isCanUpload();
				LogUtils.i(TAG, "network change = " + canUpload);
				if(!canUpload) {
					// Leaving the loop rather than returning routes the worker to
					// stopUpload(MODE_NETWORK_CHANGE) below.
					break;
				}
				String cmd = "/?s=uploadvideo/upload"; //上传
				HttpPost httpPost = new HttpPost(Constants.HOST + cmd);
				try {
					LogUtils.d(TAG, httpPost.getURI().toString());
					boolean isUploadSuccessed = uploadFile(httpPost, part, Constants.UPLOAD_FAILED_TRY_COUNT);
					if(!isUploadSuccessed) {
						LogUtils.e(TAG, "uploadFile isUploadSuccessed = false call stopUpload");
						// uploadFile may already have called stopUpload when retries ran out; this
						// second call then finds threadList empty and returns.
						stopUpload(MODE_NETWORK_ERROR);
					} else {
						synchronized(lock) {
							successPart = successPart + 1;
						}
						callInterface(ShareType.PROGRESS, mShareFile.getVideoId(), calculateProgress(), null);
					}
				} finally {
					// Aborting frees the request's connection even after an exception, before the
					// same worker sends its next part.
					if(!httpPost.isAborted()) {
						httpPost.abort();
					}
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			
			//网络中断
			LogUtils.i(TAG, "network change stop upload thread");
			stopUpload(MODE_NETWORK_CHANGE);
		}
		
		/**
		 * 上传文件
		 * @param httpPost
		 * @param part
		 * @param tryCount
		 * @return
		 */
		private boolean uploadFile(HttpPost httpPost, int part, int tryCount) {
			// Retries by recursion: each failed attempt decrements tryCount and calls again; e.g.
			// a count of 3 with constant failures goes 3, 2, 1, then 0 stops the whole upload and
			// returns false.
			boolean isScceefully = false;
			// A task marked finished or stopped reports failure here without sending, and without
			// calling stopUpload again.
			if(uploadStatus == MODE_FINISHED) {
				LogUtils.e(TAG, "uploadFile uploadStatus == MODE_FINISHED stopUpload part = " + part);
			} else if(tryCount == 0) {
				LogUtils.e(TAG, "uploadFile tryCount == 0 stopUpload part = " + part);
				stopUpload(MODE_NETWORK_ERROR);
			} else if(uploadStatus != MODE_NORMAL) {
				LogUtils.e(TAG, "uploadFile uploadStatus != MODE_NORMAL stopUpload part = " + part);
			} else {

				try {
					int code = uploadFile(httpPost, part);
					switch(code) {
						case 1: //分片上传成功
						case 2:
							// Server code 1 means this part was stored and 2 means it was already
							// there; both count as success.
							if(code == 1) {
								LogUtils.d(TAG, "part : " + part + " uploaded");
							} else {
								LogUtils.i(TAG, "already uploaded part : " + part);
							}
							isScceefully = true;
							break;
						case 3: //上传成功，已全部完成
							// Code 3 means the server holds every part, so the remaining queue is
							// dropped and the file closed; each worker then sees an empty queue.
							clearPartsAndFile();
							LogUtils.i(TAG, "all part uploaded.");
							isScceefully = true;
							break;
						default: {
							/*
							 * 其他返回值, tryCount递减并重新调用uploadFile，
							 * 直到tryCount为0
							 */
							LogUtils.d(TAG, "part = " + part + "tryCount = " + --tryCount);
							isScceefully = uploadFile(httpPost, part, tryCount);
							break;
						}
					}
				} catch (UnsupportedEncodingException e) {
					LogUtils.w(TAG, "upload UnsupportedEncodingException [part = " + part + "]" + e.getMessage());
					LogUtils.d(TAG, "part = " + part + "tryCount = " + --tryCount);
					isScceefully = uploadFile(httpPost, part, tryCount);
				} catch (ClientProtocolException e) {
					LogUtils.w(TAG, "upload ClientProtocolException [part = " + part + "]" + e.getMessage());
					LogUtils.d(TAG, "part = " + part + "tryCount = " + --tryCount);
					isScceefully = uploadFile(httpPost, part, tryCount);
				} catch (IOException e) {
					LogUtils.w(TAG, "upload IOException [part = " + part + "]" + e.getMessage());
					LogUtils.d(TAG, "part = " + part + "tryCount = " + --tryCount);
					isScceefully = uploadFile(httpPost, part, tryCount);
				} catch (InterruptedException e) {
					LogUtils.e(TAG, "upload InterruptedException [part = " + part + "]" + e.getMessage());
				}
			}
			return isScceefully;
		}
		
		/**
		 * 发送分片数据
		 * @param httpPost
		 * @param part
		 * @throws UnsupportedEncodingException
		 * @throws IOException
		 * @throws ClientProtocolException
		 * @throws InterruptedException 
		 */
		private int uploadFile(HttpPost httpPost, int part) throws UnsupportedEncodingException, IOException, ClientProtocolException, InterruptedException {
			// Returns -2 when the part cannot be read, -1 for a non-200 status or an unparseable
			// reply, otherwise the server's own code.
			int code = -2; //文件分片获取失败
			byte[] filePart = getPartData(part); //得到当前分片数据流
			if (filePart == null) {
				return code;
			}
			// The part name encodes total parts and index; e.g. part 1 of 3 is sent as "3_1.tmp",
			// next to the file's md5 as "key".
			ByteArrayBody fileBody = new ByteArrayBody(filePart, partCount + "_" + part + ".tmp");
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("key", new StringBody(md5));
			multipartEntity.addPart("file1", fileBody);
			httpPost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			
			if (status == HttpStatus.SC_OK) {
				String rs = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				ParserResult parserResult = HttpJsonParser.parseUploadResult(rs);
				if(parserResult.isParserSuccess()) { //提交数据回来的数据可能不是json格式
					return parserResult.getCode();
				}
			} else {
				LogUtils.w(TAG, "uploadFile [part = " + part + "] statusCode = " + status);
			}
			code = -1; //提交失败
			
			return code;
		}
		
		@Override
		public void interrupt() {
			super.interrupt();
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes only from md5, while equals below compares videoId.
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UploadTask other = (UploadTask) obj;
		// Two tasks are equal when they are the same class and their videoId values are both null
		// or equal.
		if (videoId == null) {
			if (other.videoId != null)
				return false;
		} else if (!videoId.equals(other.videoId))
			return false;
		return true;
	}
	
}

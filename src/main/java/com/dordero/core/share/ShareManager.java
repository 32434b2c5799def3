/*
 * Validates video share requests and fans upload events out to registered listeners, leaving the
 * actual upload work to a subclass. getInstance lazily creates one SdkShareManager that all
 * callers share. publishVideo checks the ShareFileInfo and its file, reports any problem through
 * callUploadFailed with one of the negative error codes, and only then hands the request to the
 * abstract startShare. The subclass drives progress by calling the protected call methods and
 * onUploadCompleted, each of which forwards to every non-null listener in shareListeners.
 */
package com.dordero.core.share;

import android.os.PowerManager;
import android.text.TextUtils;

import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ShareManager {
	private static final String TAG = ShareManager.class.getSimpleName();

	private static ShareManager manager;
	protected String packageName;
	
	/**
	 * 分享失败错误码： 网络错误
	 */
	public final static int SHARE_NETWORK_ERROR = -1;
	/**
	 * 分享失败错误码： 请求错误
	 */
	public final static int SHARE_REQUEST_ERROR = -2;
	/**
	 * 分享失败错误码： 文件不存在
	 */
	public final static int SHARE_FILE_NOT_EXISTS = -3;

	/**
	 * 分享失败错误码： 分享正在上传任务为空
	 */
	public final static int SHARE_UPLOADINGFILE_IS_NULL = -4;

	/**
	 * 分享失败错误码： 分享上传文件参数错误
	 */
	public final static int SHARE_UPLOADINGFILE_ARGS_ERROR = -5;
	/**
	 * 分享失败错误码： 分享上传文件时用户未登录
	 */
	public final static int SHARE_USER_NOT_LOGIN = -6;
	/**
	 * 分享失败错误码： 分享上传失败 由于非wifi不允许上传
	 */
	public final static int SHARE_NOT_WIFI_STOP_UPLOAD = -7;
	/**
	 * 分享失败错误码： 未知错误
	 */
	public final static int SHARE_FAILED_UNKNOWN = -100;

	/**
	 * Filled through the subclass's addShareListener and removeShareListener; the notify methods
	 * below iterate it in list order and skip null entries.
	 */
	protected List<LYCore.Sharer.SharerListener> shareListeners =  new ArrayList<LYCore.Sharer.SharerListener>();

	public static ShareManager getInstance(String packageName) {
		// Only the first call's packageName is used; later calls return the same instance whatever
		// they pass.
		if(manager == null){
			LogUtils.i(TAG, "ShareManager = "+manager+" , packageName = "+packageName+" start.");
			manager = new SdkShareManager(packageName);
		}
		LogUtils.i(TAG, "ShareManager = "+manager+" , packageName = "+packageName+" end.");
		return manager;
	}

	protected ShareManager(String packageName) {
		this.packageName = packageName;
		// A null or empty name falls back to LYCore.PACKAGE_NAME.
		if (TextUtils.isEmpty(packageName)) {
			this.packageName = LYCore.PACKAGE_NAME;
		}
	};

	/**
	 * 上传视频
	 * 
	 * @param title
	 *            --- 视频标题
	 * @param desc
	 *            --- 视频描述
	 * @param videoPath
	 *            --- 视频文件路径
	 */
	public synchronized void publishVideo(String videoId,String videoPath, String title,
			String desc) {
		// Builds a new request whose MD5 comes from MD5Utils.getFileMd5 on the path, and starts it
		// with isContinue false.
		ShareFileInfo shareFileinfo = new ShareFileInfo();
				shareFileinfo.setVideoPath(videoPath);
				shareFileinfo.setVideoId(videoId);
				shareFileinfo.setTitle(title);
				shareFileinfo.setDescription(desc);
				shareFileinfo.setMD5(MD5Utils.getFileMd5(videoPath));
		publishVideo(videoId,shareFileinfo, false);
	}
	
    public void publishVideo(String videoId,ShareFileInfo shareFile,boolean isContinue) {
    	LogUtils.d(TAG,"publishVideo videoId = "+videoId);
    	// Checks run in this order: null info, empty MD5, empty path, missing file. The first
    	// failure notifies listeners and returns without calling startShare.
    	if (shareFile == null) {
    		LogUtils.d(TAG,"share uploadingFile is null!");
    		callUploadFailed(videoId,SHARE_UPLOADINGFILE_IS_NULL, "share uploadingFile is null!");
				return;
		}
		String md5 = shareFile.getMD5();
		if (TextUtils.isEmpty(md5)) {
			callUploadFailed(videoId, SHARE_UPLOADINGFILE_ARGS_ERROR,
					"share uploadingFile md5 error!");
			return;
		}
    	String path = shareFile.getVideoPath();
		if (TextUtils.isEmpty(path)) {
			// This case reports shareFile's own video id rather than the videoId argument.
			callUploadFailed(shareFile.getVideoId(),SHARE_UPLOADINGFILE_ARGS_ERROR, "share uploadingFile videoPath error!");
			return;
		}
		File videoFile = new File(path);
		// Only existence is checked; for example, a path to a file deleted after recording fails
		// here with SHARE_FILE_NOT_EXISTS (-3).
		if (!videoFile.exists()) {
			callUploadFailed(videoId,SHARE_FILE_NOT_EXISTS," videoFile is null ");
			return;
		}
		LogUtils.d(TAG, "publishVideo videoId = " + videoId + ",path = "
				+ path + ",title = " + shareFile.getTitle() + " , desc = "
				+ shareFile.getDescription());
		// isContinue is passed through unchanged, and the subclass decides what it means.
		startShare(shareFile,isContinue);
	}
    /**
     * 开启视频分享服务
     */
	protected abstract void startShare(ShareFileInfo shareFile,boolean isContinue);

	public abstract void continueFilesUpload(String packageName);
    /**
     * 继续上传失败的视频文件
     * @param shareFile
     * @param uploadPartList
     */
	protected abstract void continueFileUpload(ShareFileInfo shareFile, List<String> uploadPartList);
    
	/**
	 * 上传错误回调
	 * 
	 * @param errorCode
	 *            --- 错误码
	 * @param errorMessage
	 *            --- 错误信息
	 */
	protected void callUploadFailed(String videoId,int errorCode, String errorMessage) {
		// Logged at error level before notifying; listeners receive the same code and message.
		LogUtils.e(TAG, "callException videoId = " + videoId
				+ ", errorCode = " + errorCode + ", errorMsg = "
				+ errorMessage);
		if (shareListeners != null) {
			// Listeners are called one after another on whatever thread reported the event.
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadFailed(videoId,errorCode, errorMessage);
				}
			}
		}
	}

	/**
	 * 上传准备中回调
	 */
	protected void callUploadPreparing(String videoId) {
		LogUtils.d(TAG, "callSharePreparing videoId = "+videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadPreparing(videoId);
				}
			}
		}
	}
	/**
	 * 上传准备完成回调
	 * @param url
	 */
	protected void callUploadPrepared(String videoId, String url) {
		LogUtils.d(TAG, "callSharePrepared videoId = "+videoId+" , url = "+url);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadPrepared(videoId,url);
				}
			}
		}
	}
	/**
	 * 上传进度回调
	 * 
	 * @param percentage
	 *            --- 分享进度
	 */
	protected void callUploadProgress(String videoId, float percentage) {
		// percentage is forwarded as given; no range is enforced here.
		LogUtils.d(TAG, "callUploadProgress videoId = "+videoId+" , progress = "+percentage);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadProgress(videoId,percentage);
				}
			}
		}
	}

	/**
	 * 开始上传回调
	 */
	protected void callUploadStarted(String videoId) {
		LogUtils.d(TAG, "callUploadStart videoId = "+videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadStarted(videoId);
				}
			}
		}
	}

	/**
	 * 上传完成回调
	 */
	protected void onUploadCompleted(String videoId) {
		// Despite its name, this works like the call methods and notifies listeners that an upload
		// has finished.
		LogUtils.d(TAG, "callUploadCompleted videoId = "+videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadCompleted(videoId);
				}
			}
		}
	}

	/**
	 * 添加分享监听器
	 * 
	 * @param listener
	 */
	public abstract void addShareListener(LYCore.Sharer.SharerListener listener);

	/**
	 * 取消分享监听器
	 * 
	 * @param listener
	 */
	public abstract void removeShareListener(LYCore.Sharer.SharerListener listener);
	/**
	 * 设置电源。
	 * @deprecated 注：此接口暂时不用。
	 * @param powerManager
	 */
	@Deprecated
	public abstract void setPowerManager(PowerManager powerManager);
	/**
	 * 退出shareManager时调用，释放资源。
	 */
	public abstract void release();
	/**
	 * 上传视频
	 * @param uploadPart
	 * @param shareFile
	 */
	protected abstract void uploadVideo(List<Integer> uploadPart, ShareFileInfo shareFile);

	public abstract int getVideoStatus(String videoId);

	public abstract ShareFileInfo getVideoInfo(String videoId);

	public abstract boolean isUploading(String videoId);


}

/*
 * Drives the sharing of recorded videos and records each video's progress in a DBShareMap keyed by
 * videoId, so status queries and resumption survive between calls. startShare chooses between the
 * stored record and the one passed in, checks that uploading is allowed, marks the video as
 * preparing and hands the network work to a new ShareThread. That thread checks login and asks the
 * server for the file's state by MD5. It then reuses a share URL, resumes part uploads, starts a
 * new share or asks for the parts to be combined. The byte transfer runs in UploadTask or
 * QiNiuUploadTask, whose events come back through onTaskSharerListener. The overridden call
 * methods write the new status to the map before notifying listeners through the base class.
 */
package com.dordero.core.share;

import android.os.PowerManager;
import android.text.TextUtils;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.dordero.core.http.HttpJsonParser;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.http.HttpResult;
import com.dordero.core.http.ParserResult;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MetadataMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every status change goes through the overridden callback methods below, so the stored status and
 * the events the listeners see stay in step.
 */
public class SdkShareManager extends ShareManager {
    private static final String TAG = SdkShareManager.class.getSimpleName();

    /**
     * 提供给上传任务的监听器
     */
    private final LYCore.Sharer.SharerListener onTaskSharerListener = new LYCore.Sharer.SharerListener() {

        @Override
        public void onUploadProgress(String videoId, float percent) {
            // Progress is only forwarded and never written to the map, unlike the start, prepare,
            // complete and failure events.
            callUploadProgress(videoId, percent);
        }

        @Override
        public void onUploadCompleted(String videoId) {
            LogUtils.d(TAG, "onUploadCompleted videoId = " + videoId);
            // The outer instance is named explicitly because the anonymous listener has its own
            // onUploadCompleted. An unqualified call would recurse into this method instead of
            // persisting FINISH.
            SdkShareManager.this.onUploadCompleted(videoId);
        }

        @Override
        public void onUploadStarted(String videoId) {
            callUploadStarted(videoId);
        }

        @Override
        public void onUploadPreparing(String videoId) {
            callUploadPreparing(videoId);
        }

        @Override
        public void onUploadPrepared(String videoId, String shareUrl) {
            callUploadPrepared(videoId, shareUrl);
        }

        @Override
        public void onUploadFailed(String videoId, int code, String msg) {
            callUploadFailed(videoId, code, msg);
        }
    };
    /**
     * Per-package store of ShareFileInfo by videoId. It is the source for getVideoStatus,
     * getVideoInfo and isUploading, and every status change is written back through
     * insertOrUpdate.
     */
    private DBShareMap dbShareMap;
    /**
     * Wake-lock state is touched only by startWakeLock, releaseWakeMode and release.
     */
    @Deprecated
    private PowerManager.WakeLock mWakeLock;
    @Deprecated
    private PowerManager powerManager;

    /**
     * 设置用于保持唤醒的电源管理器
     *
     * @param powerManager
     */
    @Override
    @Deprecated
    public void setPowerManager(PowerManager powerManager) {
        // Only stored here. startWakeLock does nothing while it is unset, and release clears it.
        this.powerManager = powerManager;
    }

    protected SdkShareManager(String packageName) {
        super(packageName);
        LogUtils.d(TAG, "SdkShareManager ");
        // Created in the constructor, so every later method can use the map without a null check.
        dbShareMap = new DBShareMap(packageName);
    }

    /**
     * 继续上传未成功的视频
     *
     * @param packageName
     */
    @Override
    public void continueFilesUpload(String packageName) {
        // A null list means there is nothing to resume. Otherwise each undone record is published
        // again with the continue flag set.
        List<ShareFileInfo> unDoneList = dbShareMap.getUndoneList();
        if (unDoneList != null) {
            LogUtils.d(TAG, "SdkShareManager getUndoneList size = " + unDoneList.size());
            for (ShareFileInfo shareFileInfo : unDoneList) {
                String videoId = shareFileInfo.getVideoId();
                publishVideo(videoId, shareFileInfo, true);
            }
        }
    }

    /**
     * 添加监听器
     *
     * @param shareListener
     */
    @Override
    public void addShareListener(LYCore.Sharer.SharerListener shareListener) {
        LogUtils.d(TAG, "addShareListener = " + shareListener);
        // The inherited list may still be null, so it is created on first use.
        if (shareListeners == null) {
            shareListeners = new ArrayList<>();
        }
        // Duplicates are ignored, so a listener added twice is still notified once per event.
        if (!shareListeners.contains(shareListener)) {
            shareListeners.add(shareListener);
        }
        LogUtils.d(TAG, "shareListeners = " + shareListeners);
    }

    /**
     * 移除监听器
     *
     * @param shareListener
     */
    @Override
    public void removeShareListener(LYCore.Sharer.SharerListener shareListener) {
        LogUtils.d(TAG, "removeShareListener = " + shareListener);
        // Removing an absent listener, or removing before any were added, is a no-op.
        if (shareListeners != null && shareListeners.contains(shareListener)) {
            shareListeners.remove(shareListener);
        }
    }

    /**
     * 获取视频当前状态
     *
     * @param videoId
     * @return
     */
    @Override
    public int getVideoStatus(String videoId) {
        LogUtils.d(TAG, "getVideoStatus videoId = " + videoId);
        ShareFileInfo temp = dbShareMap.get(videoId);
        // A video with no stored record reports UNKNOW, which isUploading counts as not uploading.
        return temp != null ? temp.getStatus() : ShareType.UNKNOW.value();
    }

    /**
     * 获取视频所有信息
     *
     * @param videoId
     * @return
     */
    @Override
    public ShareFileInfo getVideoInfo(String videoId) {
        return dbShareMap.get(videoId);
    }

    /**
     * 根据videoId判断是否正在上传
     *
     * @param videoId
     * @return
     */
    @Override
    public boolean isUploading(String videoId) {
        int status = getVideoStatus(videoId);
        // Any stored status other than ERROR, FINISH or UNKNOW counts as in progress, for example
        // PREING, STARTUPLOAD or PREPARED. A failed, finished or unknown video can therefore be
        // started again by startShare.
        if (status != ShareType.ERROR.value()
                && status != ShareType.FINISH.value()
                && status != ShareType.UNKNOW.value()) {
            return true;
        }
        return false;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // The lock is released only if it is held. Clearing the listeners stops any later task
        // events from reaching callers that registered before.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
        if (shareListeners != null) {
            shareListeners.clear();
        }
    }

    @Override
    protected void callUploadFailed(String videoId, int code, String msg) {
        // Persisting ERROR makes isUploading false, so a later startShare may retry the video.
        // Listeners are notified even when no record exists.
        ShareFileInfo videoInfo = getVideoInfo(videoId);
        if (videoInfo != null) {
            LogUtils.w(TAG, "callException shareFileInfo = " + videoInfo.toString());
            videoInfo.setStatus(ShareType.ERROR.value());
            dbShareMap.insertOrUpdate(videoId, videoInfo);
        } else {
            LogUtils.w(TAG, "getShareModelMap() not have this obj");
        }
        super.callUploadFailed(videoId, code, msg);
    }

    /**
     * Unlike the other callbacks, this writes the record passed in rather than looking one up.
     * This is how a new video first enters the map when startShare begins a fresh share.
     */
    protected void callSharePreparing(String videoId, ShareFileInfo mShareInfo) {
        LogUtils.i(TAG, "callSharePreparing : id = " + videoId);
        mShareInfo.setStatus(ShareType.PREING.value());
        dbShareMap.insertOrUpdate(videoId, mShareInfo);
        super.callUploadPreparing(videoId);
    }

    @Override
    protected void callUploadPrepared(String videoId, String sharePath) {
        // The share path is stored together with PREPARED, so a later startShare on a finished
        // record can report its URL without a network call.
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setSharePath(sharePath);
            shareFileInfo.setStatus(ShareType.PREPARED.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        }
        super.callUploadPrepared(videoId, sharePath);
    }

    @Override
    protected void callUploadProgress(String videoId, float progress) {
        // No persistence here; progress values go straight to the base class.
        super.callUploadProgress(videoId, progress);
    }

    @Override
    protected void callUploadStarted(String videoId) {
        // A missing record is only logged, but listeners are still told the upload started.
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.STARTUPLOAD.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        } else {
            LogUtils.e(TAG, "callUploadStart unDoneList not has videoId = " + videoId);
        }
        super.callUploadStarted(videoId);
    }

    @Override
    protected void onUploadCompleted(String videoId) {
        // FINISH is persisted so that a later startShare for the same videoId reports the stored
        // URL and returns instead of uploading again.
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.FINISH.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        } else {
            LogUtils.d(TAG, "getShareModelMap() not have this obj");
        }
        super.onUploadCompleted(videoId);
    }

    /**
     * Synchronized so that the isUploading check and the PREING write happen as one step.
     * Otherwise two concurrent calls for the same video could both pass the check and start two
     * threads.
     */
    @Override
    protected synchronized void startShare(ShareFileInfo fileInfo, boolean isContinue) {
        LogUtils.i(TAG, "startShare : isContinue = " + isContinue + ", fileInfo.id = " + fileInfo.getVideoId());
        // A stored record replaces the argument, so a resume keeps its saved status, path ID and
        // share path.
        ShareFileInfo shareModel = getVideoInfo(fileInfo.getVideoId());
        if (shareModel != null) {
            // For a finished video, the base-class prepared event is fired directly, skipping the
            // map write, and no thread is started.
            if (shareModel.getStatus() == ShareType.FINISH.value()) {
                super.callUploadPrepared(shareModel.getVideoId(),
                        shareModel.getSharePath());
                return;
            }
            fileInfo = shareModel;
        }

        // When the share config forbids uploading, the video is failed with
        // SHARE_NOT_WIFI_STOP_UPLOAD, which also stores ERROR for it.
        if (!ShareConfig.getConfig(packageName).isCanUpload()) {
            callUploadFailed(fileInfo.getVideoId(), SHARE_NOT_WIFI_STOP_UPLOAD, "not wifi can't upload");
        } else {
            // Only a fresh start is checked and marked PREING. A resumed record already holds a
            // non-terminal status that isUploading would count as busy, so a continue skips both
            // steps.
            if (!isContinue) {
                String videoId = fileInfo.getVideoId();
                if (isUploading(videoId)) {
                    return;
                }
                callSharePreparing(videoId, fileInfo);
            }
            // Every accepted call gets its own thread, so network requests never run on the
            // caller's thread.
            ShareThread shareThread = new ShareThread(fileInfo);
            shareThread.start();
        }
    }


    @Override
    protected void continueFileUpload(ShareFileInfo shareFileInfo, List<String> uploadPartList) {
        // A default UploadConfig has uploadSwitch 0, so this overload always resumes through the
        // server-side UploadTask.
        continueFileUpload(shareFileInfo, uploadPartList, new UploadConfig());
    }

    @Override
    protected void uploadVideo(List<Integer> uploadPart, ShareFileInfo mUploadingFile) {
        // Same default as above: uploadSwitch 0 selects the server-side task.
        uploadVideo(uploadPart, mUploadingFile, new UploadConfig());
    }

    /**
     * 继续分段上传
     *
     * @param uploadingFile
     * @param uploadPartList
     */
    protected void continueFileUpload(ShareFileInfo uploadingFile,
                                      List<String> uploadPartList, UploadConfig uploadConfig) {
        // Part numbers are read between the last underscore and the last dot, so "clip_12.part"
        // yields 12. Names whose slice is not all digits are skipped, and a null list leads to an
        // empty part list.
        List<Integer> integerList = new ArrayList<>();
        if (uploadPartList != null) {
            for (String path : uploadPartList) {
                String num = path.substring(
                        path.lastIndexOf("_") + 1,
                        path.lastIndexOf("."));
                if (num.matches("[0-9]+")) {
                    integerList.add(Integer.parseInt(num));
                }
            }
        }
        uploadVideo(integerList, uploadingFile, uploadConfig);
    }

    protected synchronized void uploadVideo(List<Integer> uploadPart,
                                            ShareFileInfo mUploadingFile, UploadConfig uploadConfig) {
        // Switch 0 uses UploadTask with the part list. Any other value uses QiNiuUploadTask with
        // the token and ignores the part list. Both report through onTaskSharerListener, so their
        // events reach the persisting callbacks.
        if (uploadConfig.uploadSwitch == 0) {
            LogUtils.i(TAG, "uploadFile file = " + mUploadingFile.toString());
            UploadTask uploadTask = new UploadTask(mUploadingFile.getVideoId(), packageName, mUploadingFile, uploadPart);
            uploadTask.setUploadListener(onTaskSharerListener);
            uploadTask.startUpload();
        } else {
            QiNiuUploadTask uploadTask = new QiNiuUploadTask(uploadConfig.token, mUploadingFile, packageName);
            uploadTask.setUploadListener(onTaskSharerListener);
            uploadTask.startUpload();
        }
    }

    protected synchronized void combineVideo(ShareFileInfo mUploadingFile) {
        LogUtils.i(TAG, "uploadFile file = " + mUploadingFile.toString());
        // No part list is needed, because the file is combined and the result handed to
        // completeUpload on the calling thread, which is ShareThread when reached from checkFile.
        UploadTask task = new UploadTask(mUploadingFile.getVideoId(), packageName, mUploadingFile, null);
        task.setUploadListener(onTaskSharerListener);
        task.completeUpload(task.combineFile(mUploadingFile));
    }


    /**
     * 持有锁，亮屏模式
     */
    @Deprecated
    private void startWakeLock() {
        // A new lock is made only when none is held. Turning off reference counting means one
        // release frees it however many times acquire ran.
        if (mWakeLock == null || !mWakeLock.isHeld()) {
            if (powerManager != null) {
                mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                        getClass().getName());
                mWakeLock.setReferenceCounted(false);
                LogUtils.i(TAG, "mWakeLock.acquire()");
                mWakeLock.acquire();
            } else {
                LogUtils.i(TAG, "powerManager not set");
            }
        }
    }

    /**
     * 关闭常亮模式
     */
    @Deprecated
    private void releaseWakeMode() {
        LogUtils.d(TAG, "close mWakeLock");
        // The field is cleared whether or not the lock was still held, so the next startWakeLock
        // creates a fresh one.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Uses the current user if already logged in, or tries initUser otherwise. An
     * AuthorizerException is logged and yields null, which ShareThread reports as
     * SHARE_USER_NOT_LOGIN.
     */
    private User checkLogin() {
        Authorizer authorizer = Authorizer.getInstance();
        User user = null;
        if (!authorizer.checkLogin()) {
            try {
                user = authorizer.initUser();
            } catch (AuthorizerException e) {
                LogUtils.e(TAG, "share check login exception = " + e.getMessage());
            }
        } else {
            user = Authorizer.mUser;
        }
        return user;
    }

    /**
     * Carries the upload mode and the values the getSwitch response returns: path ID, upload token
     * and share URL. A fresh instance means server mode with every string null.
     */
    class UploadConfig {
        public String pathId;
        public String shareUrl;
        public String token;
        public int uploadSwitch = 0;// 0:服务器 1:七牛
    }

    /**
     * Each thread works on one ShareFileInfo and runs the whole check, prepare and upload sequence
     * for it. Every failure is reported through callUploadFailed, which stores ERROR.
     */
    private class ShareThread extends Thread {
        private ShareFileInfo mShareInfo;

        public ShareThread(ShareFileInfo fileInfo) {
            this.mShareInfo = fileInfo;
        }

        @Override
        public void run() {
            // The username goes onto the record before any request. The status response's message
            // becomes the path ID, its extra object selects the upload mode, and its object holds
            // the part names already on the server.
            String videoId = mShareInfo.getVideoId();
            User user = checkLogin();
            if (user == null) {
                callUploadFailed(videoId, SHARE_USER_NOT_LOGIN, "login fail");
            } else {
                mShareInfo.setUsername(user.getUsername());
                String MD5Key = mShareInfo.getMD5();
                ParserResult result = getFileStatus(MD5Key);
                String xmlPath = result.getMsg();
                mShareInfo.setPathID(xmlPath);
                int fileStatus = result.getCode();
                Object hotobj = result.getHotobj();
                int upSwitch = 0;
                // Only an Integer selects the mode. Anything else, including null, leaves the
                // server mode 0.
                if ((hotobj != null) && (hotobj instanceof Integer)) {
                    upSwitch = Integer.valueOf(hotobj.toString());
                }
                LogUtils.i(TAG, "upSwitch = " + upSwitch);
                // Unchecked cast: the status parser is expected to leave either a list of part
                // names or null here.
                List<String> filePartName = (List<String>) result.getObj();
                checkFile(videoId, MD5Key, filePartName, fileStatus, upSwitch);
            }
        }

        private void checkFile(String videoId, String MD5Key, List<String> filePartName, int fileStatus, int upSwitch) {
            String shareUrl;
            // The server status decides the path. Only FILE_NOT_EXIST builds a new share, and
            // codes not listed fall to a generic failure.
            switch (fileStatus) {
                case Constants.NETWORK_ERROR:// network error
                    LogUtils.d(TAG, "NETWORK_ERROR");
                    callUploadFailed(videoId, SHARE_NETWORK_ERROR, "network error at getFileStatus");
                    break;
                // The whole file is already on the server, so only the URL is needed before the
                // video is marked FINISH. An empty URL means getShareUrl has already reported the
                // failure.
                case Constants.FILE_ALREADY_EXISTS:// file is already exists can go getShareUrl
                    shareUrl = getShareUrl(MD5Key);
                    mShareInfo.setSharePath(shareUrl);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        callUploadPrepared(mShareInfo.getVideoId(), shareUrl);
                        LogUtils.d(TAG, "FILE_ALREADY_EXISTS getShareUrl Success");
                        mShareInfo.setStatus(ShareType.FINISH.value());
                        dbShareMap.insertOrUpdate(videoId, mShareInfo);
                    }
                    break;
                // Some parts are already on the server. Upload resumes from the listed names in
                // the mode given by the status response, but only once a share URL is available.
                case Constants.FILES_SECTION_EXISTS://file section exists.[continue upload]
                    LogUtils.d(TAG, "FILES_SECTION_EXISTS.");
                    LogUtils.d(TAG, "Loading result.getObj() = " + filePartName);
                    if (filePartName != null) {
                        LogUtils.d(TAG, "filePartName =" + filePartName);
                    }
                    shareUrl = getShareUrl(MD5Key);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        callUploadPrepared(mShareInfo.getVideoId(), shareUrl);
                        UploadConfig uploadConfig = new UploadConfig();
                        uploadConfig.uploadSwitch = upSwitch;
                        continueFileUpload(mShareInfo, filePartName, uploadConfig);
                    }
                    break;
                // A new share must come back with a non-empty share URL. A null config or an empty
                // URL is reported as SHARE_FAILED_UNKNOWN.
                case Constants.FILE_NOT_EXIST: //file not exist.[start upload]
                    LogUtils.d(TAG, "file not exist.");
                    UploadConfig uploadConfig = startNewShare(mShareInfo);
                    if (uploadConfig != null && !TextUtils.isEmpty(uploadConfig.shareUrl)) {
                        uploadVideo(null, mShareInfo, uploadConfig);
                    } else {
                        callUploadFailed(videoId, SHARE_FAILED_UNKNOWN, "network error at startNewShare");
                    }
                    break;
                // All data is present, so progress is set to 99 before combining. Combining runs
                // even when no URL was obtained.
                case Constants.FILE_NEED_COMBINE: //file needs combine
                    LogUtils.d(TAG, "file need combine.");
                    callUploadProgress(mShareInfo.getVideoId(), 99f);
                    shareUrl = getShareUrl(MD5Key);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        callUploadPrepared(mShareInfo.getVideoId(), shareUrl);
                    }
                    combineVideo(mShareInfo);
                    break;
                default:
                    callUploadFailed(videoId, SHARE_FAILED_UNKNOWN, "network error at getFileStatus");
                    break;
            }
        }

        /**
         * A share path already on the record is reused and reported as prepared without a request.
         * Otherwise the URL is fetched by MD5, and the result is stored on the record.
         */
        private String getShareUrl(String MD5Key) {
            String shareUrl;
            if (mShareInfo != null) {
                String url = mShareInfo.getSharePath();
                if (!TextUtils.isEmpty(url)) {
                    shareUrl = url;
                    callUploadPrepared(mShareInfo.getVideoId(), shareUrl);
                    return shareUrl;
                }
            }
            String getShareUrlUrl = Constants.HOST
                    + "/?s=uploadvideo/getShareUrl/key/";
            HttpResult httpResult = HttpPostEntity.postGetShareUrl(getShareUrlUrl, MD5Key);
            if (httpResult.getStatusCode() == HttpStatus.SC_OK) {
                ParserResult result = HttpJsonParser
                        .parseGetShareUrlResult(httpResult.getReslut());
                if (result.isParserSuccess()) {
                    ShareUrl shareUrlBean = (ShareUrl) result.getObj();
                    shareUrl = shareUrlBean.getUrl();
                    // When the URL splits on "&" into more than two pieces and the second piece is
                    // longer than 7 characters, that piece minus its first 7 characters becomes
                    // the URL. For example, "a&1234567xyz&b" gives "xyz".
                    String[] temp = shareUrl.split("&");
                    if (temp.length > 2 && temp[1].length() > 7) {
                        shareUrl = temp[1].substring(7);
                    }
                    LogUtils.d(TAG, "share_url = " + shareUrl);
                    mShareInfo.setSharePath(shareUrl);
                } else {
                    // Parse and HTTP failures are reported here and return null, so callers only
                    // check for an empty result.
                    callUploadFailed(mShareInfo.getVideoId(), SHARE_REQUEST_ERROR, "paser share url is failed!");
                    shareUrl = null;
                }
            } else {
                callUploadFailed(mShareInfo.getVideoId(), SHARE_NETWORK_ERROR, "network error at getShareUrl");
                shareUrl = null;
            }
            return shareUrl;
        }

        private ParserResult getFileStatus(String MD5Key) {
            String getFileStatus = Constants.HOST
                    + "/?s=uploadvideo/getUploadStatus/key/"
                    + MD5Key;
            ParserResult result;
            HttpResult httpResult = HttpPostEntity.postGetStatus(getFileStatus);
            // A status code of -1 is mapped to NETWORK_ERROR for checkFile. Any other code,
            // including non-200 ones, is handed to the parser.
            if (httpResult.getStatusCode() != -1) {
                result = HttpJsonParser.parseGetStatusResult(httpResult.getReslut());
                LogUtils.d(TAG, "onCallback getFileStatus: result.getMsg() = " + result.getMsg());
                LogUtils.d(TAG, "getFileStatus is successful!，fileStatus = " + result.getCode());
            } else {
                result = new ParserResult();
                result.setCode(Constants.NETWORK_ERROR);
            }
            return result;
        }

        /**
         * Returns null only for a null file. Otherwise it always returns a config, which stays in
         * server mode 0 on a non-200 reply, a parse failure, a code other than 1 or an I/O
         * exception.
         */
        private UploadConfig getFileUploadConfig(ShareFileInfo uploadFile) {
            UploadConfig result = null;
            if (uploadFile == null) {
                return null;
            }
            result = new UploadConfig();

            HttpPost httpPost = new HttpPost(Constants.HOST
                    + "/?s=uploadVideo/getSwitch/vname/"
                    + uploadFile.getMD5() + ".mp4/md5key/"
                    + uploadFile.getMD5());
            DefaultHttpClient httpclient = new DefaultHttpClient(HttpPostEntity.getHttpParams());
            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String rs = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    LogUtils.d(TAG, "getFileUploadWay rs = " + rs);
                    ParserResult parserResult = HttpJsonParser.parseUploadSwitch(rs);
                    if (parserResult.isParserSuccess() && parserResult.getCode() == 1) {
                        String data = (String) parserResult.getObj();
                        UploadConfig config = parseToUploadConfig(data);
                        if (config != null) {
                            result = config;
                        } else {
                            LogUtils.w(TAG, "parseToUploadConfig failed, use defalut mode. ");
                            result.uploadSwitch = 0;//use defalut mode.
                        }
                    } else {
                        LogUtils.w(TAG, "getFileUploadWay failed, use defalut mode.");
                        result.uploadSwitch = 0;//use defalut mode.
                    }
                }
            } catch (ClientProtocolException e) {
                LogUtils.w(TAG, "getFileUploadWay failed. " + e.getMessage());
                result.uploadSwitch = 0;
            } catch (IOException e) {
                LogUtils.w(TAG, "getFileUploadWay failed. " + e.getMessage());
                result.uploadSwitch = 0;//use defalut mode.
            }
            // The client is built per call, so its connection manager is shut down here on every
            // path that reaches the end.
            httpclient.getConnectionManager().shutdown();
            return result;
        }

        /**
         * Request failures are reported with a network or request error code. The object of a
         * fresh ParserResult is then returned, and startNewShare gives up when that is null.
         */
        private String getPathId(ShareFileInfo fileInfo) {
            String xmlId;
            String getFileId = Constants.HOST
                    + "/?s=uploadvideo/getFileId/key/";
            ParserResult result;
            HttpResult httpResult = HttpPostEntity.postGetFileId(getFileId, fileInfo.getMD5());
            result = new ParserResult();
            if (httpResult.getStatusCode() == HttpStatus.SC_OK) {
                String reslut = httpResult.getReslut();
                LogUtils.d(TAG, "GetFileIdHttpPost : result = " + reslut);
                result = HttpJsonParser
                        .parseGetFileIdResult(reslut);
            } else if (httpResult.getStatusCode() == -1) {
                callUploadFailed(fileInfo.getVideoId(), SHARE_NETWORK_ERROR, "network error at getPathId");
                LogUtils.d(TAG, "network error at getPathId");
            } else {
                callUploadFailed(fileInfo.getVideoId(), SHARE_REQUEST_ERROR, "code = " +
                        httpResult.getStatusCode() + " request error at getPathId");
                LogUtils.d(TAG, "code = " + httpResult.getStatusCode() + " request error at getPathId");
            }
            LogUtils.d(TAG, "get xml id is successful!");
            xmlId = (String) result.getObj();
            return xmlId;
        }

        /**
         * Never returns null. Empty data or a missing key forces server mode 0, though fields read
         * before the missing key keep their values.
         */
        private UploadConfig parseToUploadConfig(String data) {
            UploadConfig result = new UploadConfig();
            if (TextUtils.isEmpty(data)) {
                LogUtils.w(TAG, "data is null, use defalut mode");
                result.uploadSwitch = 0;
            } else {
                try {
                    JSONObject object = new JSONObject(data);
                    result.pathId = object.getString("id");
                    result.token = object.getString("uptoken");
                    result.uploadSwitch = object.getInt("is_qiniu");
                    result.shareUrl = object.getString("share_url");
                } catch (JSONException e) {
                    LogUtils.w(TAG, "JSONObject parse failed, use defalut mode.");
                    result.uploadSwitch = 0;
                }
            }

            return result;
        }

        /**
         * In server mode a path ID must first come from getPathId, and a null ends the share. In
         * the other mode the path ID comes from the switch response. Next an XML descriptor is
         * written and uploaded, and only after that are the share URL and thumbnail handled.
         */
        private UploadConfig startNewShare(ShareFileInfo fileInfo) {
            UploadConfig uploadConfig = getFileUploadConfig(fileInfo);
            if (uploadConfig != null) {
                if (uploadConfig.uploadSwitch == 0) { //server mode for create xmlId
                    String pathId = getPathId(mShareInfo);
                    if (pathId == null) {
                        return null;
                    }
                    uploadConfig.pathId = pathId;
                }
            }
            String videoPath = fileInfo.getVideoPath();
            String MD5 = fileInfo.getMD5();
            boolean isUploaded = false;

            String pathId = String.valueOf(uploadConfig.pathId);

            mShareInfo.setPathID(pathId);
            // The descriptor is written with the game ID from the share config and the metadata
            // stored under this file's MD5.
            FileUtils.createFile(RecordConfig.DEFAULT_PATH + File.separator, pathId);
            FileUtils.writeXMLfile(mShareInfo,
                    ShareConfig.getConfig(packageName).getGameId(),
                    MetadataMap.getMap(packageName).get(mShareInfo.getMD5()));
            String post_xml_url;
            // The endpoint depends on the mode. The Qiniu mode posts the XML to a receive endpoint
            // keyed by MD5, and the server mode posts it to the common upload endpoint.
            if (uploadConfig.uploadSwitch == 1) {  //七牛上传方式
                post_xml_url = Constants.HOST + "/?s=uploadvideo/receive/md5key/" + MD5;
            } else { //服务器上传方式
                post_xml_url = Constants.HOST + "/?s=uploadvideo/upload";
            }

            LogUtils.i(TAG, "start upload xml file.");
            // The XML path is built from the path ID under RecordConfig.DEFAULT_PATH. Its network
            // file name is null.
            isUploaded = uploadFile(
                    post_xml_url,
                    RecordConfig.DEFAULT_PATH + "/.sys.xml/" + pathId + ".xml",
                    null,
                    MD5);
            if (!isUploaded) {
                LogUtils.e(TAG, "upload xml file failed");
                uploadConfig = null;
            } else {
                if (uploadConfig != null) {
                    String shareUrl = getShareUrl(mShareInfo.getMD5());
                    if (TextUtils.isEmpty(shareUrl)) {
                        return null;
                    }
                    uploadConfig.shareUrl = shareUrl;
                    // When no thumbnail path is produced, isUploaded keeps its true value from the
                    // XML upload, so the share goes ahead without an image.
                    String pictruePath = AndroidUtils.createVideoThumbnail(videoPath, false);
                    if (!TextUtils.isEmpty(pictruePath)) {
                        LogUtils.i(TAG, "start upload image file.");
                        isUploaded = uploadFile(
                                Constants.HOST + "/?s=uploadvideo/upload",
                                pictruePath, pathId + ".jpg", MD5);
                    }
                    // A failed image upload returns null, so checkFile reports the share as
                    // failed.
                    if (!isUploaded) {
                        LogUtils.e(TAG, "upload pictrue file failed.[picPath is empty]");
                        uploadConfig = null;
                        return uploadConfig;
                    } else {
                        callUploadPrepared(mShareInfo.getVideoId(), shareUrl);
                    }
                }
                // The share URL is kept on the record so that later getShareUrl calls can reuse
                // it.
                mShareInfo.setSharePath(uploadConfig.shareUrl);
            }


            return uploadConfig;
        }
        /**
         * 文件上传
         *
         * @param postUrl  上传地址
         * @param filepath 文件路径
         * @param filename 网络文件名称
         * @param MD5Key   md5key
         * @return
         */
        private boolean uploadFile(String postUrl, String filepath, String filename, String MD5Key) {
            // Returns true only when the file exists, the reply is HTTP 200 and it parses
            // successfully. Every other case reports a failure for this video and returns false.
            boolean isCanuseSussess = false;
            ParserResult result = new ParserResult();
            File file = new File(filepath);
            if (file.exists()) {
                HttpResult httpResult = HttpPostEntity.postUploadEntity(
                        postUrl, filepath, filename, MD5Key);
                if (httpResult.getStatusCode() == HttpStatus.SC_OK) {
                    result = HttpJsonParser.parseUploadFileResult(httpResult.getReslut());
                    if (result != null) {
                        if (!result.isParserSuccess()) {
                            callUploadFailed(mShareInfo.getVideoId(), SHARE_REQUEST_ERROR, "code = " + result.getCode() + " at uploadXml");
                        } else {
                            isCanuseSussess = true;
                        }
                    } else {
                        callUploadFailed(mShareInfo.getVideoId(), SHARE_REQUEST_ERROR, "result = null at uploadXml");
                    }
                } else {
                    callUploadFailed(mShareInfo.getVideoId(), SHARE_REQUEST_ERROR, "result getStatusCode = " + httpResult.getStatusCode() + " at uploadXml");
                }
            } else {
                callUploadFailed(mShareInfo.getVideoId(), SHARE_FILE_NOT_EXISTS, "xml not exists");
            }
            return isCanuseSussess;
        }
    }
}

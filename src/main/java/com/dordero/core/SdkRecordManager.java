/*
 * Drives the native recorder through one recording lifecycle and reports the outcome via the base
 * class callbacks. The constructor queries support once and saves it into the package's
 * RecordConfig. Start, pause, resume and stop each check the recorder's status before calling into
 * it. A Timer counts elapsed seconds between start and stop, ends the recording when the native
 * error number turns non-zero or the maximum length is passed, and is cancelled on pause and
 * rebuilt on resume. Because the manager registers itself as its own listener, metadata set while
 * recording is collected in metadataList and filed in metadataMap under the finished video's MD5
 * when recording stops.
 */
package com.dordero.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Record manager backed by the native SDK recorder
 */
public class SdkRecordManager extends RecordManager implements LYCore.Recorder.RecorderListener {
    private static String TAG = SdkRecordManager.class.getSimpleName();
    private Recorder recordJNI;                 //jni recorder object
    private int isSupportRecord = Integer.MAX_VALUE; //Support code from the recorder, MAX_VALUE until queried

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds counted by the timer task since the recording started; pausing keeps it, and
     * stopping or release resets it to zero.
     */
    private int recordTime;

    /* package */ SdkRecordManager() {
        LogUtils.i(TAG, "SdkRecordManager start");
        recordJNI = Recorder.getInstance();

        // Any native support code is stored here. Methods below treat a value outside -1..1 as not
        // yet queried.
        isSupportRecord = recordJNI.supportRecord();
        RecordConfig config = RecordConfig.getConfig(LYCore.PACKAGE_NAME);
        config.setSupport(isSupportRecord);
        LogUtils.i(TAG, "SdkRecordManager isSupportRecord = " + isSupportRecord);

        // HD support is looked up only when the support code is not -1; otherwise the config's HD
        // flag is left as it was.
        if (isSupportRecord != -1) {
            boolean isHdSupportRecord = isHDSupported();
            LogUtils.i(TAG, "SdkRecordManager isHdSupported = " + isHdSupportRecord);
            config.setHDSupport(isHdSupportRecord);
        }

        // Registers this object for its own lifecycle callbacks, so
        // onRecordingStarted/Stopped/Failed below manage the metadata list.
        registerListener(this);
        config.saveConfig(LYCore.PACKAGE_NAME);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void release() {
        // Resets the counter and stops the tick timer only; the native recorder itself is not
        // stopped here.
        recordTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void startRecording() {
        // The same guard opens most public methods: -1, 0 and 1 count as a real answer from
        // supportRecord(), while MAX_VALUE or any larger magnitude means isSupported() must be
        // called first.
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "startRecording isSupportRecord not initialize");
            callFailed(-1, RecordErrType.CODE_NO_CALL_SUPPORTED, "please call isSupported method");
            return;
        }

        int status = recordJNI.getRecordingStatus();
        // Starting while already started or paused is ignored silently, with no failure callback.
        if (status != Recorder.MEDIA_RECORD_STATUS_UNSTARTED) {
            LogUtils.i(TAG, "startRecording fail status != 1 = " + status);
            return;
        }

        RecordConfig config = RecordConfig.getConfig(LYCore.PACKAGE_NAME);
        // A missing package name or app id throws instead of reporting through callFailed, because
        // the native recorder needs both keys before it can start.
        if (TextUtils.isEmpty(config.getPackageName())) {
            throw new RuntimeException("startRecording not call appKey method packageName = null");
        }
        if (TextUtils.isEmpty(config.getAppId())) {
            throw new RuntimeException("startRecording not call appKey method appId = null");
        }

        recordJNI.set("packageName", config.getPackageName());
        recordJNI.set("packageKey", config.getAppId());

        LogUtils.i(TAG, "startRecording config = " + config.toString());
        recordJNI.set("videoDefinition", config.getVideoQuality());
        recordJNI.set("frameRate", config.getFrameRate());
        recordJNI.set("audioEnable", config.getAudioEnable());

        // The file name is the start time to the second, so two recordings started within the same
        // second get the same path.
        String videoFileName = FileUtils.getTimeFileName(System.currentTimeMillis(), "yyMMddHHmmss") + ".mp4";

        String videoDstFilePath = config.getVideoPath() + File.separator + videoFileName;
        recordJNI.set("videoDstFilePath", videoDstFilePath);

        int result = recordJNI.startRecording();

        // On a failed start no timer is created and callStarted is not sent.
        if (result != 0) {
            LogUtils.i(TAG, "startRecording startRecording!=0 start recording fail");
            callFailed(result, RecordErrType.CODE_START_FAIL, "start record fail");
            return;
        }

        recordTime = 0;
        // Cancels any timer left from an earlier run so only one tick task updates recordTime.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            //Excute every second
            public void run() {
                // Runs on the Timer's background thread, so callTime, callFailed and the stop
                // calls below are made off the caller's thread.
                recordTime++;
                callTime(recordTime);

                // A non-zero native error ends the recording through stopRecordingByError, which
                // sends no callStoped.
                int errorCode = recordJNI.getErrorNo();
                if (errorCode != 0) {
                    callFailed(errorCode, RecordErrType.CODE_RECORD_THROW_EXCEPTION, "errorno not eqauls 0");
                    stopRecordingByError();
                    return;
                }

                // The check is strictly greater, so with maxRecordTime 300 the 301st tick raises
                // the max-time warning and then calls stopRecording.
                if (recordTime > maxRecordTime) {
                    callFailed(0, RecordWarningType.CODE_STOP_GT_MAXTIME, maxRecordTime + "");
                    stopRecording();
                }
            }
        };
        // First tick after one second, then one per second; at a fixed rate, late ticks are run
        // close together to catch up.
        timer.scheduleAtFixedRate(timerTask,1000,1000);
        callStarted();
    }

    @Override
    public void pauseRecording() {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "pauseRecording isSupportRecord not initialize");
            callFailed(-1, RecordErrType.CODE_NO_CALL_SUPPORTED, "please call isSupported method");
            return;
        }

        int status = recordJNI.getRecordingStatus();
        // Only a running recording can be paused; any other status returns without a callback.
        if (status != Recorder.MEDIA_RECORD_STATUS_STARTED) {
            LogUtils.i(TAG, "pauseRecording fail status != 2 = " + status);
            return;
        }

        int result = recordJNI.pauseRecording();
        // A failed native pause is treated as fatal: the recording is force-stopped rather than
        // left running.
        if (result != 0) {
            LogUtils.i(TAG, "pauseRecording startRecording!=0 stop recording fail");
            callFailed(result, RecordErrType.CODE_PAUSE_FAIL, "pause record fail");
            stopRecordingByError();
            return;
        }

        // The timer is cancelled but recordTime is kept, so paused time is not counted.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void resumeRecording() {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "resumeRecording isSupportRecord not initialize");
            callFailed(-1, RecordErrType.CODE_NO_CALL_SUPPORTED, "please call isSupported method");
            return;
        }

        int status = recordJNI.getRecordingStatus();
        if (status != Recorder.MEDIA_RECORD_STATUS_PAUSED) {
            LogUtils.i(TAG, "resumeRecording fail status != 3 = " + status);
            return;
        }

        int result = recordJNI.resumeRecording();
        if (result != 0) {
            LogUtils.i(TAG, "resumeRecording startRecording!=0 stop recording fail");
            callFailed(result, RecordErrType.CODE_RESUME_FAIL, "resume record fail");
            stopRecordingByError();
            return;
        }

        // Clears any timer still present before scheduling a new one, so ticks never run twice.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer = new Timer();
        // Continues from the kept recordTime: paused at 12 seconds, the first tick after resume
        // reports 13.
        timerTask = new TimerTask() {
            public void run() {
                recordTime++;
                callTime(recordTime);

                int errorCode = recordJNI.getErrorNo();
                if (errorCode != 0) {
                    callFailed(errorCode, RecordErrType.CODE_RECORD_THROW_EXCEPTION, "errorno not eqauls 0");
                    stopRecordingByError();
                    return;
                }

                if (recordTime > maxRecordTime) {
                    callFailed(0, RecordWarningType.CODE_STOP_GT_MAXTIME, maxRecordTime + "");
                    stopRecording();
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask,1000,1000);
    }

    @Override
    public void stopRecording() {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "stopRecording isSupportRecord not initialize");
            callFailed(-1, RecordErrType.CODE_NO_CALL_SUPPORTED, "please call isSupported method");
            return;
        }

        int status = recordJNI.getRecordingStatus();
        // A paused recording is not stopped here, because only the started status is accepted.
        if (status != Recorder.MEDIA_RECORD_STATUS_STARTED) {
            LogUtils.i(TAG, "stopRecording fail status != 2 = " + status);
            return;
        }

        // Too-short recordings are refused with a warning and keep running; with minRecordTime 5
        // and recordTime 3, a stop call only sends CODE_STOP_LESS_MINTIME.
        if (recordTime < minRecordTime) {
            LogUtils.i(TAG, "stopRecording recordTime < minRecordTime");
            callFailed(0, RecordWarningType.CODE_STOP_LESS_MINTIME, minRecordTime + "");
            return;
        }

        // The timer is torn down whatever the native result is, so a failed stop still ends time
        // counting.
        int result = recordJNI.stopRecording();
        if (timer != null) {
            timer.cancel();
            timer = null;
            recordTime = 0;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (result != 0) {
            LogUtils.i(TAG, "stopRecording startRecording!=0 stop recording fail");
            callFailed(result, RecordErrType.CODE_STOP_FAIL, "stop record fail");
            return;
        }
        callStoped();
    }

    /**
     * Stops the native recorder and the timer without min-time checks or a callStoped callback;
     * used after a native error or a failed pause or resume.
     */
    private void stopRecordingByError() {
        int status = recordJNI.getRecordingStatus();
        // The status is only logged; the stop is issued in every state.
        if (status != Recorder.MEDIA_RECORD_STATUS_STARTED) {
            LogUtils.i(TAG, "getRecordingStatus status != 2 = " + status);
        }
        recordJNI.stopRecording();
        if (timer != null) {
            timer.cancel();
            timer = null;
            recordTime = 0;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public boolean isRecording() {
        boolean isRecording = false;
        // Returns false, not an error, before support has been queried.
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "isRecording isSupportRecord not initialize");
            return isRecording;
        }
        int status = recordJNI.getRecordingStatus();
        isRecording = (status == Recorder.MEDIA_RECORD_STATUS_STARTED);
        return isRecording;
    }

    @Override
    public boolean isPaused() {
        boolean isPaused = false;
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "isPaused isSupportRecord not initialize");
            return isPaused;
        }
        int status = recordJNI.getRecordingStatus();
        isPaused = (status == Recorder.MEDIA_RECORD_STATUS_PAUSED);
        return isPaused;
    }

    @Override
    public int isSupported() {
        // Lazily queries the native recorder only while no real answer is stored; once -1, 0 or 1
        // is cached it is returned without another native call.
        if (Math.abs(isSupportRecord) > 1 ) {
            isSupportRecord = recordJNI.supportRecord();
        }
        return isSupportRecord;
    }

    @Override
    public boolean isHDSupported() {
        boolean isHDSupported = false;
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "isHDSupported isSupportRecord not initialize");
            return isHDSupported;
        }
        // Only a native return of exactly 1 counts as HD support.
        isHDSupported = (recordJNI.supportHDRecord()==1);
        return isHDSupported;
    }

    @Override
    public void setMinRecordingSeconds(int minSeconds) {
        // Before support is known the new value is dropped without an error.
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "setMinRecordingSeconds isSupportRecord not initialize");
            return;
        }
        /* Minimum recording time must be at least 5 */
        if (minSeconds < 5) {
            throw new RuntimeException("minimum recording time must greater than 5");
        }
        // Must lie in 5..maxRecordTime, inclusive at both ends.
        if (minSeconds > maxRecordTime) {
            throw new RuntimeException("minimum recording time must less than maximum recording time");
        }
        minRecordTime = minSeconds;
    }

    @Override
    public void setMaxRecordingSeconds(int maxSeconds) {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "setMaxRecordingSeconds isSupportRecord not initialize");
            return;
        }
        // The maximum must be strictly above the current minimum, so with minRecordTime 5 a value
        // of 5 throws and 6 is accepted.
        if (maxSeconds <= minRecordTime) {
            throw new RuntimeException("maximum recording time must greater than minimum recording time");
        }
        maxRecordTime = maxSeconds;
    }

    @Override
    public String getLastRecordingFile() {
        String videoDstFilePath = null;
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "getLastRecordingFile isSupportRecord not initialize");
            return videoDstFilePath;
        }
        // Looks in RecordConfig.DEFAULT_PATH under the package name, which is built separately
        // from the config.getVideoPath() used when recording starts.
        String directoryPath = RecordConfig.DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME + File.separator;
        LogUtils.i(TAG, "getLastRecordingFile directory path = " + directoryPath);
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            LogUtils.e(TAG, "getLastRecordingFile files not exists or not isDirectory");
            return videoDstFilePath;
        }
        /* to filter for mp4 files */
        FileFilter filter = new FileFilter() {
            public boolean accept(File file) {
                String fileName = file.getName();
                return fileName.endsWith(".mp4");
            }
        };
        File[] files = directory.listFiles(filter);
        // The first element after FileUtils.sortFileByTime is returned, so which file counts as
        // last depends on that sort's order.
        if (files.length > 0) {
            // Arrays.asList wraps the array, so the sort reorders the listed files in place.
            List<File> sortedFiles = Arrays.asList(files);
            FileUtils.sortFileByTime(sortedFiles);
            File sortedFile = sortedFiles.get(0);
            videoDstFilePath = sortedFile.getAbsolutePath();
        } else {
            LogUtils.e(TAG, "getLastRecordingFile files length = 0");
        }
        return videoDstFilePath;
    }

    @Override
    public Bitmap loadThumbnailFromFilePath(String filepath) {
        Bitmap thumbnail = null;
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "loadThumbnailFromFilePath isSupportRecord not initialize");
            return thumbnail;
        }
        // Returns null for an empty path, a missing file or an unqueried support state; otherwise
        // the thumbnail is whatever createVideoThumbnail yields.
        if (TextUtils.isEmpty(filepath)) {
            LogUtils.i(TAG, "loadThumbnailFromFilePath filePath == null");
            return thumbnail;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            LogUtils.i(TAG, "loadThumbnailFromFilePath !file.exists()");
            return thumbnail;
        }
        /* Generate a thumbnail from the video file */
        thumbnail = AndroidUtils.createVideoThumbnail(filepath);

        return thumbnail;
    }

    @Override
    public void setMetadata(String key, Object value) {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "setMetadata isSupportRecord not initialize");
            return;
        }
        // Metadata is kept only while status is started; calls made while paused or stopped are
        // dropped.
        if (!isRecording()) {
            LogUtils.i(TAG, "setMetadata !isRecording()");
            return;
        }
        LogUtils.i(TAG, "write metadata key = " + key + ", value = " + value);
        // metadataList is created in onRecordingStarted, so this relies on that callback having
        // run for this recording.
        metadataList.add(new Metadata(key, value));
    }

    @Override
    public void setMetadata(HashMap<String, Object> metadata) {
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i(TAG, "setMetadata(HashMap<String, Object> map) isSupportRecord not initialize");
            return;
        }
        if (!isRecording()) {
            LogUtils.i(TAG, "setMetadata !isRecording()");
            return;
        }
        Set<Map.Entry<String, Object>> set = metadata.entrySet();
        // Every map entry becomes its own Metadata item, in the map's iteration order; duplicate
        // keys across calls are all kept.
        for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext(); ) {

            Map.Entry<String, Object> entry = it.next();
            String keyString = entry.getKey();
            Object object = entry.getValue();
            LogUtils.i(TAG, "write metadata key = " + keyString + ", value = " + object);
            metadataList.add(new Metadata(keyString, object));
        }
    }

    @Override
    public void onRecordingStarted() {
        // Reuses a list that still exists instead of replacing it.
        if(metadataList == null) {
            metadataList = new ArrayList<>();
        }
    }

    @Override
    public void onRecordingFailed(int errCode, String errInfo) {
        // A failed recording drops all metadata gathered for it.
        if(metadataList != null) {
            metadataList.clear();
            metadataList = null;
        }
    }

    @Override
    public void onRecordingStopped() {
        LogUtils.i(TAG, "onRecordingStopped save metadataMap");
        // The MD5 of the newest file found by getLastRecordingFile becomes the metadataMap key; a
        // copy is stored so clearing the working list below does not empty it.
        if( metadataList != null && metadataList.size() > 0) {
            String videoId = MD5Utils.getFileMd5(getLastRecordingFile());
            LogUtils.i(TAG, "metadataList id = " + videoId + " list = " + metadataList.toString());
            // When no MD5 can be produced the gathered metadata is discarded.
            if(videoId != null) {
                metadataMap.put(videoId, new ArrayList<>(metadataList));
            }
            metadataList.clear();
            metadataList = null;
        }
    }

    @Override
    public void onRecordingWarning(int warningCode, String warningInfo) {

    }

    @Override
    @Deprecated
    public void onRecordingTime(int seconds) {

    }
}

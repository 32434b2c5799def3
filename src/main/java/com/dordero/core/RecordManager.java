/*
 * Base class for a screen recorder: subclasses supply the recording operations, while this class
 * keeps the listener list, fans events out to it, and clamps and saves the video quality.
 * getInstance creates one SdkRecordManager on the first call and returns that same object
 * afterwards. Subclasses report progress through callStarted, callTime, callStoped and callFailed,
 * which invoke each registered listener in registration order. setVideoQuality reads the stored
 * RecordConfig, replaces only the quality and writes it back.
 */
package com.dordero.core;

import android.graphics.Bitmap;

import com.dordero.core.LYCore.Recorder.RecorderListener;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MetadataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录屏管理类
 * 
 */
public abstract class RecordManager {

    private static final String TAG = RecordManager.class.getSimpleName();

    private static RecordManager manager;

    private List<RecorderListener> recorderListeners;

    /**
     * Five of these values match RecordConfig field names, while the video path and app id keys
     * use other names.
     */
    public static final String KEY_VIDEO_PATH = "videoDstFilePath";
    public static final String KEY_AUDIO_ENABLE = "audioEnable";
    public static final String KEY_VIDEO_QUALITY = "videoDefinition";
    public static final String KEY_FRAME_RATE = "frameRate";
    public static final String KEY_BIT_RATE = "bitRate";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_APP_ID = "packageKey";

    /**
     * Limits of 5 and 30 * 60 = 1800; protected so subclasses can read and change them.
     */
    protected int minRecordTime = 5;
    protected int maxRecordTime = 30 * 60;

    protected List<Metadata> metadataList;
    
    protected Map<String, List<Metadata>> metadataMap;

    /**
     * Protected, so instances come only from subclasses; recorderListeners is set only here, so it
     * is never null after construction.
     */
    protected RecordManager() {
        LogUtils.d(TAG, "RecordManager");
        recorderListeners = new ArrayList<RecorderListener>();
        metadataMap = MetadataMap.getMap(LYCore.PACKAGE_NAME);
    }

    /**
     * The first call creates the instance and later calls return it, so all callers share one
     * listener list.
     */
    public static RecordManager getInstance() {
        if (manager == null) {
            manager = new SdkRecordManager();
        }
        return manager;
    }

    // 初始化
    public abstract void initialize();
	public abstract int isSupported();
	
    public abstract void setMinRecordingSeconds(int seconds);

    public abstract void setMaxRecordingSeconds(int seconds);

    public abstract void setMetadata(String string, Object object);

    public abstract void setMetadata(HashMap<String, Object> metadataMap);

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void pauseRecording();

    public abstract void resumeRecording();

    public abstract boolean isRecording();

    public abstract boolean isPaused();

    /**
     * The contains check keeps a listener from being added twice, so it gets one callback per
     * event; a null listener can be stored once, and the call helpers skip it.
     */
    public void registerListener(RecorderListener listener) {
        LogUtils.d(TAG, "registerListener recorderListeners=" + recorderListeners);
        if (recorderListeners != null && !recorderListeners.contains(listener)) {
            LogUtils.d(TAG, "registerListener add");
            recorderListeners.add(listener);
        }
    }

    public void unRegisterListener(RecorderListener listener) {
        if (recorderListeners != null) {
            if (recorderListeners.contains(listener)) {
                recorderListeners.remove(listener);
            }
        }
    }

    /**
     * Listeners run synchronously on the caller's thread; registering or unregistering from inside
     * a callback changes the ArrayList during iteration and throws
     * ConcurrentModificationException.
     */
    protected void callStarted() {
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null) {
                    l.onRecordingStarted();
                }
            }
        }
    }

    protected void callStoped() {
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null) {
                    l.onRecordingStopped();
                }
            }
        }
    }

    protected void callTime(int record_time) {
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null) {
                    l.onRecordingTime(record_time);
                }
            }
        }
    }

    /**
     * type 0 means warning and any other value means failure, e.g. callFailed(0,
     * RecordWarningType.CODE_STOP_LESS_MINTIME, msg) reaches each listener as
     * onRecordingWarning(5, msg); the log prints errorCode first and type as ret.
     */
    protected void callFailed(int type, int errorCode, String msg) {
        LogUtils.e(TAG, String.format("callFailed errorCode = %d ,ret = %d ,msg = %s", errorCode, type, msg));
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null) {
                    if (type == 0) {
                        l.onRecordingWarning(errorCode, msg);
                    } else {
                        l.onRecordingFailed(errorCode, msg);
                    }
                }
            }
        }
    }

    /**
     * hd and uhd fall back to sd when isHDSupported returns false, and any unknown string also
     * becomes sd, e.g. "uhd" without HD support saves "sd"; a null argument throws
     * NullPointerException at the first equals.
     */
    protected void setVideoQuality(String videoQuality) {
        RecordConfig config = RecordConfig.getConfig(LYCore.PACKAGE_NAME);

        String value;
        if (videoQuality.equals(RecordConfig.VIDEO_QUALITY_SD)) {
            value = videoQuality;
        } else if (videoQuality.equals(RecordConfig.VIDEO_QUALITY_HD)) {
            if (isHDSupported()) {
                value = videoQuality;
            } else {
                value = RecordConfig.VIDEO_QUALITY_SD;
            }
        } else if (videoQuality.equals(RecordConfig.VIDEO_QUALITY_UHD)) {
            if (isHDSupported()) {
                value = videoQuality;
            } else {
                value = RecordConfig.VIDEO_QUALITY_SD;
            }
        } else {
            value = RecordConfig.VIDEO_QUALITY_SD;
        }
        // Other fields keep the values read from the file, or the defaults if reading failed, and
        // are written back with the new quality.
        config.setVideoQuality(value).saveConfig(LYCore.PACKAGE_NAME);
    }

    public abstract boolean isHDSupported();

    public abstract String getLastRecordingFile();

    public abstract Bitmap loadThumbnailFromFilePath(String filePath);

    public abstract void release();
}

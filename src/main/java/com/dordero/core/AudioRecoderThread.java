/*
 * Captures audio from an AudioRecord on a dedicated thread and hands each chunk to a Callback on
 * that thread. The setters only store fields that prepareAudio reads inside run, so they take
 * effect only when called before startRecording. isRecordingStart is the shared stop flag:
 * startRecording sets it and starts the thread. stopRecording, a nonzero callback result, a read
 * exception or a setup failure clear it, after which run stops and releases the recorder. A Thread
 * can be started only once, so an instance records a single session.
 */
package com.dordero.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dordero.core.utils.LogUtils;

/**
 * 录音线程. 
 */
public class AudioRecoderThread extends Thread {
    private static final String TAG = "luyou";
    private AudioRecord audioRecord;              // 音频录制工具类
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 8000;        // waktu sampling dlm Hz
    private boolean isRecordingStart = false;   // 是否记录标记
    private Callback callback = null; // 录制音频数据回调

    AudioRecoderThread() {
    }

    /**
     * 设置录制音频的源. 
     * 
     * @param audioSource 录制音频的源
     */
    void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * 设置音源采样频率. 
     * 
     * @param sampleRate 音源采样频率（单位：Hz）
     */
    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 设置通道. 
     * 
     * @param channel 通道
     */
    void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * 设置音频格式. 
     * 
     * @param audioFormat 音频格式
     */
    void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * 设置音频录制回调
     * 
     * @param callback 音频录制回调
     */
    void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * 记录启动. 
     */
    void startRecording() {
        // Guards against a second start while the flag is still set.
        if (isRecordingStart) {
            LogUtils.e(TAG, "audio already recording.");
        } else {
            LogUtils.i(TAG, "startRecording.");
            isRecordingStart = true;
            start();
        }
    }


    /**
     * 停止录音. 
     */
    void stopRecording() {
        LogUtils.i(TAG, "stopRecording.");
        // Only clears the flag; the recording thread sees it after its current read returns, then
        // stops and releases the recorder.
        isRecordingStart = false;
    }


    /**
     * 准备录音. 
     * @return 是否准备成功
     */
    private boolean prepareAudio() {
        boolean ret = false;

        try {
            int nReadBufferSize = 2048;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
            // Integer arithmetic, e.g. a minimum of 640 gives (2048/640 + 3) * 640 = 6 * 640 =
            // 3840 bytes. The result always exceeds one 2048-byte read plus two minimum buffers.
            int nAudioRecordBufferSize = ((nReadBufferSize / minBufferSize) + 3) * minBufferSize;
            LogUtils.i(TAG, "MinBufferSize = " + minBufferSize + ", cacheBufferSize = " + nAudioRecordBufferSize);

            audioRecord = new AudioRecord(audioSource, sampleRate, channel, audioFormat, nAudioRecordBufferSize);

            ret = true;
        } catch (Exception e) {
            ret = false;
            LogUtils.e(TAG, "prepareAudio failed." + e.getMessage());
        }

        return ret;
    }

    @Override
    public void run() {
        if (prepareAudio()) {
            // Raised priority so the reads keep pace with capture.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                LogUtils.e(TAG, "audioRecord.startRecording failed." + e.getMessage());
            	try {
            		audioRecord.release();
            	} catch (Exception e1) {
            		
            	}
            	stopRecording();
            	return;
            }
            int nReadBufferSize = 2048;
            byte[] readBuffer = new byte[nReadBufferSize];
            LogUtils.i(TAG, "nReadBufferSize = " + nReadBufferSize);
            
            while (true) {
                try {
                    // The flag is checked after the blocking read, so data read after a stop is
                    // dropped rather than passed on.
                    int nRet = audioRecord.read(readBuffer, 0, nReadBufferSize);
                    if (!isRecordingStart) {
                    	LogUtils.i(TAG, "exit audio record.");
                    	break;
                    }
                    // Nonpositive read results are skipped without stopping; a nonzero callback
                    // result ends recording.
                    if (nRet > 0 && callback != null && callback.onCallback(readBuffer, nRet) != 0) {
                    	LogUtils.i(TAG, "callback ret != 0.");
                        stopRecording();
                    }
                } catch (Exception e) {
                    stopRecording();
                    LogUtils.e(TAG, "" + e.getMessage());
                }
                // This second check catches stops caused by the callback or by an exception in
                // this pass.
                if (!isRecordingStart) {
                	LogUtils.i(TAG, "exit audio record.");
                	break;
                }
            }
            try {
            	audioRecord.stop();
            	LogUtils.i(TAG, "audioRecord.stoped.");
            	audioRecord.release();
            	LogUtils.i(TAG, "audioRecord.released.");
            } catch (Exception e) {
                // do nothing
            }
            audioRecord = null;
        } else {
            stopRecording();
        }
    }


    /**
     * readBuffer is the same array on every call and is overwritten by the next read, so an
     * implementation must copy any bytes it keeps past the call.
     */
    public interface Callback {
        /**
         * 录音数据的回调. 
         *
         * @param buff 音频数据
         * @param len 本次读取到的数据长度
         * 
         * @return <br>
         *              0 继续录音。<br>
         *              非0 停止录音。<br>
         * 此方法在录音线程中调用！ 
         */
        int onCallback(byte[] buff, int len);
    }
}

/*
 * Wraps a native recording library behind a lazily created singleton. Most wrappers check the
 * static isLoadSystemLib flag, call one private native method and turn a false flag or an
 * UnsatisfiedLinkError into the code -6. set also records whether audio is enabled.
 * startAudioRecord runs an AudioRecoderThread whose callback pushes captured bytes into the native
 * writeAudioData. getConfigPath builds a white-list path under the app files directory.
 * getNetConfig reads a cached white list from external storage or, when that file is absent,
 * starts a background download that writes the same file for later calls.
 */
package com.dordero.core;

import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Recorder {
	private static String TAG = Recorder.class.getSimpleName();
	
	/**
	 * Values the native getStatus is expected to report through getRecordingStatus; negative
	 * results from that method are error codes, not states.
	 */
	public static final int MEDIA_RECORD_STATUS_UNINIT = 0;//未初始化
	public static final int MEDIA_RECORD_STATUS_UNSTARTED = 1;//未开始
	public static final int MEDIA_RECORD_STATUS_STARTED = 2;//已开始
	public static final int MEDIA_RECORD_STATUS_PAUSED = 3;//暂停中
	
	/**
	 * Returned when the library flag is false, or when a wrapper that catches it sees
	 * UnsatisfiedLinkError, so callers get one code for both cases.
	 */
	private static final int LOAD_LIB_FAILED = -6;
	
	private static BufferedWriter bw;
	
	/**
	 * Created on the first getInstance call and returned unchanged afterwards; the constructor is
	 * private so this is the only instance path.
	 */
	private static Recorder mRecordJNI = null;
	private AudioRecoderThread mAudioRecoderThread = null;
	
	/**
	 * Gate checked before nearly every native call; nothing in this class sets it, and it is
	 * protected so other code in the package can.
	 */
	protected static boolean isLoadSystemLib = false;
	
	private int simpleRate = 8000;
	
	/**
	 * Starts true and is changed only by set for the audioEnable key.
	 */
	private Boolean hasAudio = true;
	
	
	private Recorder() {
		
	}
	
	/**
	 * Unlike the other wrappers, this does not check isLoadSystemLib; the key is always forwarded
	 * to the native setParam, and a missing symbol yields -6.
	 */
	protected int set(String key, String value) {
		LogUtils.i(TAG, "set key = " + key +",value = " + value);
		if("audioEnable".equals(key)) {
		    // Any nonzero integer enables audio: "1" or "-5" gives true, "0" gives false, and a
		    // non-number or null value lands in the catch and gives false.
		    try { hasAudio = 0 != Integer.parseInt(value); } catch (Exception e) { hasAudio = false; }
        }
		int ret;
		try {
			ret = setParam(key, value);
		} catch (UnsatisfiedLinkError e) {
			LogUtils.e(TAG, "setParam method UnsatisfiedLinkError. " + e.getMessage());
			ret = LOAD_LIB_FAILED;
		}
		return ret;
	}
	
	public static Recorder getInstance() {
		if (mRecordJNI == null) {
			mRecordJNI = new Recorder();
		}
		return mRecordJNI;
	}
	
	/**
	 * 开始录像前调用
	 * @return 小于0为错误码
	 */
	protected int startRecording() {
		LogUtils.i(TAG, "startRecording");
		// Defaulting ret to -6 lets the false-flag branch and the caught link error both fall
		// through to the same return.
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
				ret = start();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "start method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	/**
	 * 
	 * @return 设备支持最大编码能力
	 */
	protected int supportRecord(){
        LogUtils.i(TAG, "support");
        int ret = LOAD_LIB_FAILED;
        if (!isLoadSystemLib) {
            LogUtils.e(TAG, "system load lib failed");
        } else {
            try {
                ret = support();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "support method UnsatisfiedLinkError. " + e.getMessage());
            }
        }
        return ret;
	}

    /**
     * Same pattern as supportRecord, but it queries the native supportUhd entry point.
     */
    protected int supportHDRecord(){
        LogUtils.i(TAG, "supportHD");
        int ret = LOAD_LIB_FAILED;
        if (!isLoadSystemLib) {
            LogUtils.e(TAG, "system load lib failed");
        } else {
            try {
                ret = supportUhd();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "supportUhd method UnsatisfiedLinkError. " + e.getMessage());
            }
        }
        return ret;
    }
	/**
	 * 暂停录像
	 * @return 0表示成功，小于0为错误码
	 */
	protected int pauseRecording() {
        int ret = LOAD_LIB_FAILED;
        if (!isLoadSystemLib) {
            LogUtils.e(TAG, "system load lib failed");
        } else {
            try {
                ret = pause();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "pause method UnsatisfiedLinkError. " + e.getMessage());
            }
        }
        return ret;
	}
	
	/**
	 * 录像继续
	 * @return 0表示成功，小于0为错误码
	 */
	protected int resumeRecording() {
		LogUtils.i(TAG, "resumeRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
				ret = resume();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "resume method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * 停止录像
	 * @return 0表示成功，小于0为错误码
	 */
	protected int stopRecording() {
		LogUtils.i(TAG, "stopRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
                ret = finish();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "finish method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * 获取当前录像状态
	 * @return 参见宏定义：MEDIA_RECORD_STATUS_UNINIT，MEDIA_RECORD_STATUS_UNSTARTED，MEDIA_RECORD_STATUS_STARTED，MEDIA_RECORD_STATUS_PAUSED
	 */
	protected int getRecordingStatus() {
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
				ret = getStatus();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "getStatus method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * 获取错误编码
	 * @return 小于0为错误码
	 */
	protected int getErrorNo() {
		// Returns early on a false flag; the later default only matters when getErrno is missing
		// at link time.
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
			return LOAD_LIB_FAILED;
		}
		int ret = LOAD_LIB_FAILED;
		try {
			ret = getErrno();
			LogUtils.i(TAG, "getErrorNo = " + ret);
		} catch (UnsatisfiedLinkError e) {
			LogUtils.e(TAG, "getErrno method UnsatisfiedLinkError. " + e.getMessage());
		}
		return ret;
	}
	
	/**
	 * Width and height reach the native init unchanged, with no range check here.
	 */
	public int initRecording(int width, int height) {
		LogUtils.i(TAG, "initRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
				ret = init(width, height);
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "init[Recording] method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	protected int destroyRecording() {
		LogUtils.i(TAG, "destroyRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			try {
				ret = destroy();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "destroy method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		
		return ret;
	}
	
	/**
	 * Unlike the other wrappers, a false flag here returns -6 without logging anything.
	 */
	public int beginDrawData() {
		int ret = LOAD_LIB_FAILED;
		if (isLoadSystemLib) {
			try {
				ret = beginDraw();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "beginDraw method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	public int endDrawData() {
		int ret = LOAD_LIB_FAILED;
		if (isLoadSystemLib) {
			try {
				ret = endDraw();
			} catch (UnsatisfiedLinkError e) {
				LogUtils.e(TAG, "endDraw method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * The native call is not wrapped in a try, so an UnsatisfiedLinkError propagates to the caller
	 * instead of becoming -6.
	 */
	protected int capFrame(int textureID) {
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
			return LOAD_LIB_FAILED;
		}
		return captureFrame(textureID);
	}
	
	protected void startAudioRecord() {
		LogUtils.i(TAG, "startAudioRecord");
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			// A new thread object replaces the field on each call. Its callback returns the native
			// writeAudioData result for every buffer it hands over.
			mAudioRecoderThread = new AudioRecoderThread();
			mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback() {
				
				@Override
				public int onCallback(byte[] data, int len) {
					return writeAudioData(data, len);
				}
			});
			mAudioRecoderThread.startRecording();
		}
	}
	
	protected void stopAudioRecord() {
		LogUtils.i(TAG, "stopAudioRecord");
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
		} else {
			// The null check covers a stop issued before any start; the field is not cleared
			// afterwards.
			if (mAudioRecoderThread != null) {
				mAudioRecoderThread.stopRecording();
			}
		}
	}
	
	/**
	 * Three outcomes: null when the flag is false, an empty string when LYCore.context is null,
	 * otherwise a path such as filesDir + "/v1.0.15_white_list".
	 */
	protected static String getConfigPath() {
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
			return null;
		}
		String strWhiteList = "";
		if(LYCore.context != null){
			strWhiteList = LYCore.context.getFilesDir().getAbsolutePath() + File.separator + "v1.0.15" + "_" + "white_list";
		}
		LogUtils.i(TAG, "getConfigPath = " + strWhiteList);
		return strWhiteList;
	}
	
	/**
	 * Returns null when the flag is false, the cached file's full text when it exists, and an
	 * empty string when it is missing or reading fails. In the missing case the download runs on a
	 * new thread, so only a later call can see its result.
	 */
	protected static String getNetConfig(final String sdkVersion, final String mobileModel) {
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
			return null;
		}
		
		String strWhiteList = "";
		
		File localFile = new File(RecordConfig.DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME, ".o_v1.0.15");
		FileReader fr = null;
		try {
			if (localFile.exists()) {
				fr = new FileReader(localFile);
				char buf[] = new char[1024];
				int len = 0;
				int ch = 0;
				// Reads one char at a time until end of stream, so len counts exactly the
				// characters stored in buf.
				while ((ch = fr.read()) != -1) {
					// grow the buffer for white lists longer than it
					if (len == buf.length) {
						// Doubling keeps room ahead: the 1025th character grows the buffer to
						// 2048, the 2049th to 4096.
						buf = Arrays.copyOf(buf, len * 2);
					}
					buf[len] = (char) ch;
					len++;
				}
				fr.close();
				// strWhiteList is assigned only after the whole file is read, so an IOException
				// midway still returns the empty string.
				strWhiteList = new String(buf, 0, len);
			} else {
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						LogUtils.i(TAG, "initialize from server download white list");
						downloadWhiteList(sdkVersion, mobileModel);
					}
				});
				thread.start();
				return "";
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		
		return strWhiteList;
	}
	
	/**
	 * Runs off the caller's thread from getNetConfig. It fetches the white list for this SDK
	 * version and device model and stores it where getNetConfig looks for it.
	 */
	private static void downloadWhiteList(String sdkVersion, String mobileModel) {
		LogUtils.i(TAG, "downloadWhiteList sdkVersion=" + sdkVersion + "mobileModel=" + mobileModel);
		if (!isLoadSystemLib) {
			LogUtils.e(TAG, "system load lib failed");
			return;
		}
		
		int CONNECT_TIME_OUT = 5*1000;
		String result = "";
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			String urlString = "";
			// The engine check picks the path segment; when neither engine is detected the method
			// returns before any network or file work.
			if(AndroidUtils.isUnity3d()){
				urlString = Constants.HOST + "/?s=version/check/engine/unity3d/version/" + URLEncoder.encode(sdkVersion) + "/type/" + URLEncoder.encode(mobileModel);
				LogUtils.i(TAG, "current env is unity3d");
			}else if(AndroidUtils.isCocos2dx()){
				urlString = Constants.HOST + "/?s=version/check/engine/cocos2dx/version/" + URLEncoder.encode(sdkVersion) + "/type/" + URLEncoder.encode(mobileModel);
				LogUtils.i(TAG, "current env is cocos2dx");
			}else{
				LogUtils.e(TAG, "env is unknown");
				return;
			}
			LogUtils.d(TAG, "downloadWhiteList url = " + urlString);
			HttpGet request = new HttpGet(urlString);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// 5000 ms applies separately to connecting and to waiting on socket reads, set through
			// the client's string-keyed parameters.
			params.setParameter("http.connection.timeout", CONNECT_TIME_OUT);
			params.setParameter("http.socket.timeout", CONNECT_TIME_OUT);
			HttpResponse response = client.execute(request);
			int resCode = response.getStatusLine().getStatusCode();
			// Only status 200 continues to the file write. A 200 with no entity still writes an
			// empty file, which later reads return as an empty list.
			if (resCode == HttpURLConnection.HTTP_OK) {
				HttpEntity entry = response.getEntity();
				if(entry != null) {
				    result = EntityUtils.toString(entry);
                }
			}else{
				LogUtils.w(TAG, "downloadWhiteList statusCode = " + resCode);
				return;
			}
		} catch (Exception e) {
			// Any request failure is logged and abandons the write, so an existing cache file is
			// left as it was.
			LogUtils.w(TAG, "downloadWhiteList getNetConfig(" + sdkVersion + ", " + mobileModel + ")", e);
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtils.d(TAG, "downloadWhiteList result = " + result);

		FileWriter fw = null;
		try {
			File localDir = new File(RecordConfig.DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME);
			// The directory is created first so createNewFile and FileWriter have a parent to
			// write into.
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			File file = new File(RecordConfig.DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME, ".o_v1.0.15");
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// FileWriter opens the file in truncate mode, so the new response fully replaces any
			// earlier cached content.
			fw = new FileWriter(file);
			fw.write(result);
			fw.flush();
		} catch (IOException e) {
			LogUtils.e(TAG, "downloadWhiteList write online white list fail " + e.getMessage());
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Native entry points reached only through the wrappers above; each returns an int status
	 * where negative values are treated as errors.
	 */
	private native int start();
	
	private native int support();

    private native int supportUhd();

	private native int pause();
	
	private native int resume();
	
	private native int finish();
	
	private native int getStatus();
	
	private native int getErrno();
	
	private native int init(int width, int height);
	
	private native int destroy();
	
	private native int captureFrame(int textureID);
	
	private native int beginDraw();
	
	private native int endDraw();
	
	private native int setParam(String key, String value);
	
	/**
	 * Called from the audio thread's callback with each captured buffer and its valid length.
	 */
	private native int writeAudioData(byte[] pData, int len);
}

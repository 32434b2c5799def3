/*
 * Holds one set of screen-recording settings as a serializable object with chainable setters, and
 * stores it per package name as a Java-serialized file in a directory under external storage.
 * getConfig reads that file back through an ObjectInputStream that accepts only this class's
 * descriptor, and returns a default-filled instance when the file is missing or a caught read
 * error occurs. saveConfig creates the package directory if needed and overwrites the file with
 * the current instance. To change a setting, a caller loads with getConfig, calls setters, then
 * calls saveConfig with the same package name.
 */
package com.dordero.core;

import android.os.Environment;

import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class RecordConfig implements Serializable {

	/**
	 * Kept fixed so stored files keep matching this class; changing it, or changing fields
	 * incompatibly, makes readObject fail and getConfig return defaults.
	 */
	private static final long serialVersionUID = -2837541788266852445L;

	private static final String TAG = RecordConfig.class.getSimpleName();

	public static final String DEFAULT_VIDEO_QUALITY = "sd";

	public static final String VIDEO_QUALITY_HD = "hd";
	public static final String VIDEO_QUALITY_SD = "sd";
	public static final String VIDEO_QUALITY_UHD = "uhd";

	public static final String DEFAULT_FRAME_RATE = "20";
	public static final String DEFAULT_BIT_RATE = "";

	public static final String DEFAULT_AUDIO_ENABLE = "1";

	/**
	 * Evaluated once when the class loads, and it ends with a slash, so the package name is
	 * appended straight after it.
	 */
	public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/youshixiu/";

	public static final String WHITE_LIST_NAME = "white_list";

	public static final String ONLINE_WHITE_LIST_NAME = ".o";

	/**
	 * The leading slash still lands inside the package directory: saveConfig's new File(dir, name)
	 * resolves it against dir, and getConfig's path DEFAULT_PATH + p + separator + this names the
	 * same file because File collapses repeated separators.
	 */
	private static final String DEAULT_SAVE_NAME = "/" + ".record.cfg";

	public static final String APK_NAME = "r.apk";

	public static final String LUYOU_UI = "luyou_ui";
	public static final String LIB_LUYOU = "luyou";

	private String videoDefinition;

	private String frameRate;

	private String bitRate;

	private String videoPath;

	private String audioEnable;

	private String appId;

	private String packageName;

	/**
	 * getDefaultConfig leaves this at Integer.MAX_VALUE and leaves appId and packageName null;
	 * only setSupport changes it.
	 */
	private int isSupport = Integer.MAX_VALUE;

	private boolean isHDSupport = false;

	public String getPackageName() {
		return packageName;
	}

	public RecordConfig setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public String getAppId() {
		return appId;
	}

	public RecordConfig setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public RecordConfig setSupport(int isSup) {
		this.isSupport = isSup;
		return this;
	}

	public RecordConfig setHDSupport(boolean isHdSupport) {
		this.isHDSupport = isHdSupport;
		return this;
	}

	public boolean isHDSupport() {
		return this.isHDSupport;
	}

	public int isSupport() {
		return isSupport;
	}

	public String getVideoQuality() {
		return videoDefinition;
	}

	public RecordConfig setVideoQuality(String videoQuality) {
		this.videoDefinition = videoQuality;
		return this;
	}

	public String getFrameRate() {
		return frameRate;
	}

	public RecordConfig setFrameRate(String frameRate) {
		this.frameRate = frameRate;
		return this;
	}

	protected String getBitRate() {
		return bitRate;
	}

	protected RecordConfig setBitRate(String bitRate) {
		this.bitRate = bitRate;
		return this;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public RecordConfig setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		return this;
	}

	public String getAudioEnable() {
		return audioEnable;
	}

	public RecordConfig setAudioEnable(String audioEnable) {
		this.audioEnable = audioEnable;
		return this;
	}

	@Override
	public String toString() {
		return "RecordConfig [videoDefinition=" + videoDefinition + ", frameRate=" + frameRate + ", bitRate=" + bitRate + ", videoPath=" + videoPath + ", audioEnable=" + audioEnable + ", isSupport=" + isSupport + ", isHDSupport=" + isHDSupport + "]";
	}

	/**
	 * Returns null when the file holds a serialized null; a missing file and the I/O and class
	 * errors caught below give the defaults from getDefaultConfig instead.
	 */
	public static RecordConfig getConfig(String pkgName) {
		String path = DEFAULT_PATH + pkgName + File.separator + DEAULT_SAVE_NAME;
		LogUtils.i(TAG, "getConfig start packageName = " + pkgName + ",path = " + path);

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		RecordConfig config = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return getDefaultConfig();
			}

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class descriptor other than RecordConfig is refused before its class is
					// loaded; InvalidClassException is an IOException, so the handler below turns
					// it into the defaults.
					if (!RecordConfig.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in config file");
					}
					return super.resolveClass(desc);
				}
			};

			config = (RecordConfig) ois.readObject();
			if (config != null) {
				LogUtils.i(TAG, "getConfig file exists config = " + config.toString());
			} else {
				LogUtils.i(TAG, "getConfig file exists but value = null");
			}
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "getConfig FileNotFoundException" + e.getMessage());
			config = getDefaultConfig();
		} catch (StreamCorruptedException e) {
			LogUtils.e(TAG, "getConfig StreamCorruptedException" + e.getMessage());
			config = getDefaultConfig();
		} catch (IOException e) {
			LogUtils.e(TAG, "getConfig IOException" + e.getMessage());
			config = getDefaultConfig();
		} catch (ClassNotFoundException e) {
			LogUtils.e(TAG, "getConfig ClassNotFoundException" + e.getMessage());
			config = getDefaultConfig();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "getConfig close stream Exception" + e.getMessage());
				e.printStackTrace();
			}
		}

		return config;
	}

	private static RecordConfig getDefaultConfig() {
		RecordConfig config = new RecordConfig();
		config.videoDefinition = DEFAULT_VIDEO_QUALITY;
		config.frameRate = DEFAULT_FRAME_RATE;
		config.audioEnable = DEFAULT_AUDIO_ENABLE;
		// Built from LYCore.PACKAGE_NAME, not from the package name passed to getConfig.
		config.videoPath = DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME + File.separator;
		config.bitRate = DEFAULT_BIT_RATE;

		LogUtils.i(TAG, "getConfig file not exists default config = " + config.toString());

		return config;
	}

	/**
	 * Writes the whole object, so fields never set are stored as null or their initial values; an
	 * I/O failure is only logged and the caller is not told.
	 */
	public void saveConfig(String packageName) {
		String path = DEFAULT_PATH + packageName + File.separator;

		File file = new File(path);
		LogUtils.i(TAG, "saveConfig start packageName= " + packageName + " , path =" + path + ",value = " + this.toString());

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		if (!file.exists()) {
			// If mkdirs cannot create the directory, createNewFile below throws IOException and
			// the catch logs it.
			file.mkdirs();
		}

		try {
			file = new File(file, DEAULT_SAVE_NAME);
			if (!file.exists()) {
				file.createNewFile();
			}

			// FileOutputStream truncates an existing file, so earlier settings are replaced, not
			// merged.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);

			oos.writeObject(this);
			LogUtils.i(TAG, "saveConfig is done");
		} catch (IOException e) {
			LogUtils.e(TAG, "saveConfig ClassNotFoundException" + e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "saveConfig ClassNotFoundException" + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}

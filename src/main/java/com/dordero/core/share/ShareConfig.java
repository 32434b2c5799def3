/*
 * Holds per-package upload settings (game id, whether upload over non-Wi-Fi is allowed, a stored
 * can-upload flag) and keeps them in the share_config SQLite table, keyed by a unique package
 * name. getConfig reads a row into a new instance or falls back to defaults, and saveConfig writes
 * the instance back by updating an existing row or inserting one. Setters return this so calls can
 * be chained. isCanUpload combines the non-Wi-Fi setting with the current network state whenever
 * LYCore.context is set.
 */
package com.dordero.core.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dordero.core.LYCore;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.DBUtils;
import com.dordero.core.utils.LogUtils;

public class ShareConfig {
	private static final String TAB_NAME = "share_config";

	private static final String TAG = ShareConfig.class.getSimpleName();
	
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_IS_NOT_WIFI_CAN_UPLOAD  = "wifi_can_uplpad";
	private static final String KEY_IS_CAN_UPLOAD  = "can_upload";
	private static final String KEY_GAME_ID  = "game_id";

	/**
	 * package_name is UNIQUE, so each package has at most one row; the boolean columns hold 1 or
	 * 0, as getConfig reads them back.
	 */
	public static final String SHARE_CONFIG_TAB_CREAT = "CREATE TABLE "
			+ TAB_NAME + " (_id INTEGER PRIMARY KEY,"+KEY_GAME_ID+" VARCHAR(10),"+KEY_IS_NOT_WIFI_CAN_UPLOAD+" BOOLEAN,"+KEY_IS_CAN_UPLOAD+" BOOLEAN,"+KEY_PACKAGE_NAME+" VARCHAR(100) UNIQUE)";

	private static final String KEY_ID = "_id";
	
    public static final String DEFAULT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/youshixiu/";

	/**
	 * Columns read back by getConfig; the package name is used only in the selection.
	 */
	private static final String[] KEYS = { KEY_GAME_ID, KEY_IS_NOT_WIFI_CAN_UPLOAD,KEY_IS_CAN_UPLOAD };
	
	/**
	 * 游戏识别码。
	 */
	private String gameId;
	/**
	 * 非wifi状态下是否允许上传。
	 */
	private boolean isNotWifiCanUpload;

	/**
	 * 是否能上传
	 */
	private boolean isCanUpload = true;
	
	@Override
	public String toString() {
		return "ShareConfig [gameId=" + gameId + ", isNotWifiCanUpload="
				+ isNotWifiCanUpload + ", isCanUpload=" + isCanUpload + "]";
	}
	/**
	 * 獲取是否可以上傳。結合非wifi狀態考慮
	 * @return isCanUpload
	 */
	public boolean isCanUpload() {
		// With a context, the stored isCanUpload flag is ignored and the answer comes from
		// AndroidUtils.checkNetWork, given whether non-Wi-Fi upload is allowed; without one, the
		// stored flag is returned.
		Context context =  LYCore.context;
		boolean checkNetWork;
		if (context != null) {
			checkNetWork = AndroidUtils.checkNetWork(context, isNotWifiCanUpload);
			LogUtils.i(TAG, "[isCanUpload] = " + checkNetWork
					+ ",[isNotWifiCanUpload] = " + isNotWifiCanUpload);
		} else {
			LogUtils.w(TAG, "[isCanUpload]LYCore.context is null.");
			checkNetWork = isCanUpload;
		}
		return checkNetWork;
	}
	/**
	 * 設置狀態變化
	 * @param isCanUpload
	 * @return
	 */
	public ShareConfig setCanUpload(boolean isCanUpload) {
		LogUtils.i(TAG, "refresh network status = " + isCanUpload);
		this.isCanUpload = isCanUpload;
		return this;
	}
	public String getGameId() {
		return gameId;
	}
	
	public ShareConfig setGameId(String gameId) {
		this.gameId = gameId;
		return this;
	}
	
	public boolean isNotWifiCanUpload() {
		return isNotWifiCanUpload;
	}
	public ShareConfig setNotWifiCanUpload(boolean isNotWifiCanUpload) {
		this.isNotWifiCanUpload = isNotWifiCanUpload;
		return this;
	}
	
	public static ShareConfig getConfig(String packageName){
		DBUtils dbUtils = new DBUtils();
		dbUtils.open();
		// Opens a fresh DBUtils for this single lookup by package name and closes it on both
		// paths.
		Cursor cursor = dbUtils.fetchData(TAB_NAME, KEYS, KEY_PACKAGE_NAME
				+ " = ? ", packageName);
		if (cursor != null){
			ShareConfig config =new ShareConfig();
			// Integers are compared with 1, so any other stored value reads as false.
			config.setNotWifiCanUpload(cursor.getInt(cursor
						.getColumnIndex(KEY_IS_NOT_WIFI_CAN_UPLOAD))==1)
			.setCanUpload(cursor.getInt(cursor
					.getColumnIndex(KEY_IS_CAN_UPLOAD))==1);
			String db_gameId = cursor.getString(cursor.getColumnIndex(KEY_GAME_ID));
			config.setGameId(db_gameId);
			cursor.close();
			dbUtils.close();
			return config;
		}
		dbUtils.close();
		// When no row is found, the defaults are isCanUpload true, non-Wi-Fi upload off and no
		// game id.
		return getDefaultConfig();
	}
	private static ShareConfig getDefaultConfig() {
		ShareConfig config = new ShareConfig();
		//默认为非wifi不允许上传。
		boolean defalutIsNotWifiCanUpload = false;
		config.setNotWifiCanUpload(defalutIsNotWifiCanUpload);
		LogUtils.i(TAG, "getConfig file not exists default config = "
				+ config.toString());
		return config;
	}
	/**
	 * 对包名为packageName 的程序初始分享配置。如果已经初始化过，更新配置。
	 * 
	 * @param packageName
	 */
	public void saveConfig(String packageName){
		DBUtils dbUtils = new DBUtils();
		dbUtils.open();
		ContentValues values = new ContentValues();
		values.put(KEY_GAME_ID, gameId);
		values.put(KEY_IS_CAN_UPLOAD, isCanUpload);
		values.put(KEY_IS_NOT_WIFI_CAN_UPLOAD, isNotWifiCanUpload);
		// An update leaves package_name out of values because the row is selected by it; an insert
		// adds it.
		if (hasDBConfig(packageName, dbUtils)) {
			dbUtils.updateData(TAB_NAME, values, KEY_PACKAGE_NAME + " = ? ",
					packageName);
		} else {
			values.put(KEY_PACKAGE_NAME, packageName);
			dbUtils.insertData(TAB_NAME, values);
		}
		dbUtils.close();
	}
	private boolean hasDBConfig(String packageName, DBUtils dbUtils) {
		boolean has = false;
		Cursor cursor = null;
		// A lookup error is logged and reported as no row, so saveConfig then inserts.
		try {
			cursor = dbUtils.fetchData(TAB_NAME, KEYS, KEY_PACKAGE_NAME
					+ " = ? ", packageName);
			if (cursor != null) {
				has = true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "hasDBConfig exception " + e.getMessage());
		}finally{
			// The cursor is only probed for existence, so it is closed in finally on every path.
			if (cursor != null){
				cursor.close();
			}
		}
		return has;
	}
}

/*
 * Stores one row per shared video in a SQLite table through DBUtils, mapping ShareFileInfo to
 * columns with toContentValues and back with toShareFileInfo. The constructor opens the database
 * and fixes the package name that insert writes into each new row. Rows are found, updated and
 * deleted by video_id, and getUnDoneList collects rows whose state is one of four in-progress
 * ShareType values.
 */
package com.dordero.core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dordero.core.LYCore;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.share.ShareType;

import java.util.ArrayList;
import java.util.List;

/**
 * video share information operation db
 */
public class ShareDB {
	public static final String DB_SHARE_INFO_TABLE = "db_share_info_table";

	/** column holding the app package name; LYCore.PACKAGE_NAME when none was given */
	public static final String KEY_PACKAGE_NAME = "packageName";
	
	private static final String TAG = ShareDB.class.getSimpleName();

	private static final String KEY_ID = "_id";
	private static final String KEY_PATH_ID = "path_id";
	private static final String KEY_STATE = "state";
	private static final String KEY_MD5 = "md5";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_SHARE_PATH = "share_path";
	private static final String KEY_VIDEO_ID = "video_id";
	private static final String KEY_FILE_NAME = "filename";
	private static final String KEY_VIDEO_PATH = "video_path";

	/**
	 * md5 is UNIQUE, so SQLite rejects a second row with the same md5; the packageName column is
	 * filled only by insert.
	 */
	public static final String SHARE_INFO_TAB_CREAT = "CREATE TABLE "
			+ DB_SHARE_INFO_TABLE + " (" + KEY_ID + " INTEGER"
			+ " PRIMARY KEY," + KEY_PATH_ID + " VARCHAR(10)," + KEY_STATE
			+ " INTEGER," + KEY_MD5 + " VARCHAR(32) UNIQUE," + KEY_TITLE
			+ " VARCHAR(100)," + KEY_DESCRIPTION + " VARCHAR(500),"
			+ KEY_USERNAME + " VARCHAR(100)," + KEY_SHARE_PATH
			+ " VARCHAR(100)," + KEY_VIDEO_ID + " VARCHAR(100)," + KEY_FILE_NAME
			+ " VARCHAR(100)," + KEY_VIDEO_PATH + " VARCHAR(200),"
			+ KEY_PACKAGE_NAME + " VARCHAR(100))";

	/**
	 * Projection for select and getUnDoneList; toShareFileInfo looks each column up by name, so
	 * every column it reads must be listed here, though the order does not matter.
	 */
	private static final String[] KEYS = new String[] { KEY_ID, KEY_PATH_ID,
			KEY_STATE, KEY_MD5, KEY_TITLE, KEY_DESCRIPTION, KEY_USERNAME,
			KEY_SHARE_PATH, KEY_VIDEO_ID, KEY_FILE_NAME, KEY_VIDEO_PATH,KEY_PACKAGE_NAME };

	private DBUtils dbUtils;
	private String packageName;

	/**
	 * init ,open db
	 * 
	 * @param packageName
	 *            -app package name
	 */
	public ShareDB(String packageName) {
		this.packageName = packageName;
		// A null or empty name falls back to LYCore.PACKAGE_NAME before the database is opened.
		if(TextUtils.isEmpty(packageName)){
			LogUtils.e(TAG, "packageName is null , get LYCore.PACKAGE_NAME");
			this.packageName = LYCore.PACKAGE_NAME;
		}
		dbUtils = new DBUtils();
		dbUtils.open();
	}

	/**
	 * insert info to db
	 * 
	 * @param info
	 *            share video information
	 * @return long - insert data id ,if <0 is failed
	 */
	public long insert(ShareFileInfo info) {
		ContentValues values = toContentValues(info);
		// Added after conversion because toContentValues leaves this column out; update therefore
		// never changes it.
		values.put(KEY_PACKAGE_NAME, packageName);
		long id = dbUtils.insertData(DB_SHARE_INFO_TABLE, values);
		
		if(id<0)
			LogUtils.e(TAG, "insert failed videoId = "+info.getVideoId());
		return id;
	}

	public boolean insertOrUpdate(String mVideoId, ShareFileInfo info) {
		boolean mResult = false;
		// Null info gives false without touching the database.
		if(info!=null){
			// Existence is checked by mVideoId, while update matches on info's own video id; a row
			// counts only when its _id is above zero. Example: no row gives null, so insert runs,
			// and id 5 yields true while -1 yields false.
			ShareFileInfo shareFileInfo = select(mVideoId);
			if(shareFileInfo!=null && shareFileInfo.getId()>0){
				mResult = update(info);
			}else{
				long mId = insert(info);
				if(mId < 0){
					mResult = false;
				}else{
					mResult = true;
				}
			}
		}
		LogUtils.d(TAG, "insertOrUpdate result : "+mResult);
		return mResult;
	}
	
	/**
	 * update share information for db
	 * @param info  share video information
	 * @return boolean - true-ok ,false-failed
	 */
	public boolean update(ShareFileInfo info) {
		boolean result = false;
		if (info != null) {
			// Rewrites all ten info columns on every row whose video_id equals info's.
			ContentValues values = toContentValues(info);
			result = dbUtils.updateData(DB_SHARE_INFO_TABLE, values,
					KEY_VIDEO_ID + " = ? ", info.getVideoId());
			if(!result)
				LogUtils.e(TAG, "update failed videoId = "+info.getVideoId());
		}
		return result;
	}

	/**
	 * delete share information for db
	 * @param info  share video information
	 * @return boolean - true-ok ,false-failed
	 */
	public boolean delete(ShareFileInfo info) {
		boolean result = false;
		if (info != null) {
			result = dbUtils.deleteData(DB_SHARE_INFO_TABLE, KEY_VIDEO_ID
					+ " = ?", info.getVideoId());
			if(!result)
				LogUtils.e(TAG, "delete failed videoId = "+info.getVideoId());
		}
		return result;
	}

	/**
	 * select share information for db
	 * @param videoId - which video id
	 * @return ShareFileInfo may be null
	 */
	public ShareFileInfo select(String videoId) {
		Cursor cursor = null;
		try {
			// Only the row the cursor is on is converted; any exception yields null, and the
			// cursor is closed on every path.
			cursor = dbUtils.fetchData(DB_SHARE_INFO_TABLE, KEYS, KEY_VIDEO_ID
					+ " = ? ", videoId);
			if (cursor == null) {
				return null;
			} else {
				return toShareFileInfo(cursor);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "select failed msg = " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * get undone list
	 * @return List<ShareFileInfo>
	 */
	public List<ShareFileInfo> getUnDoneList(){
		List<ShareFileInfo> collection = new ArrayList<ShareFileInfo>();
		// Each state is bound as the string of its numeric value.
		Cursor cursor = dbUtils.fetchData(DB_SHARE_INFO_TABLE, KEYS, KEY_STATE
				+ " in (?,?,?,?) ", String.valueOf(ShareType.PREING.value()),
				String.valueOf(ShareType.PREPARED.value()),
				String.valueOf(ShareType.STARTUPLOAD.value()),
				String.valueOf(ShareType.PROGRESS.value()));
		try {
			if (cursor != null) {
				// The current row is converted before the first moveToNext, so the cursor is
				// expected to arrive on its first row; an exception mid-loop keeps the rows
				// already collected.
				do {
					ShareFileInfo fileInfo = toShareFileInfo(cursor);
					if (fileInfo != null) {
						collection.add(fileInfo);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "select failed msg = " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return collection;
	}
	
	/**
	 * Null info gives empty ContentValues; _id is never set here and is left for SQLite to assign.
	 */
	private ContentValues toContentValues(ShareFileInfo info) {
		ContentValues values = new ContentValues();
		if (info != null) {
			values.put(KEY_PATH_ID, info.getPathID());
			values.put(KEY_STATE, info.getStatus());
			values.put(KEY_MD5, info.getMD5());
			values.put(KEY_TITLE, info.getTitle());
			values.put(KEY_DESCRIPTION, info.getDescription());
			values.put(KEY_USERNAME, info.getUsername());
			values.put(KEY_SHARE_PATH, info.getSharePath());
			values.put(KEY_VIDEO_ID, info.getVideoId());
			values.put(KEY_FILE_NAME, info.getFileName());
			values.put(KEY_VIDEO_PATH, info.getVideoPath());
		}
		return values;
	}

	/**
	 * Reads only the cursor's current row, finding each column by name with getColumnIndex.
	 */
	private ShareFileInfo toShareFileInfo(Cursor cursor) {
		ShareFileInfo info = null;
		if (cursor != null) {
			info = new ShareFileInfo();
			info.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
			info.setFileName(cursor.getString(cursor
					.getColumnIndex(KEY_FILE_NAME)));
			info.setDescription(cursor.getString(cursor
					.getColumnIndex(KEY_DESCRIPTION)));
			info.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
			info.setMD5(cursor.getString(cursor.getColumnIndex(KEY_MD5)));
			info.setPathID(cursor.getString(cursor.getColumnIndex(KEY_PATH_ID)));
			info.setSharePath(cursor.getString(cursor
					.getColumnIndex(KEY_SHARE_PATH)));
			info.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATE)));
			info.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_USERNAME)));
			info.setVideoId(cursor.getString(cursor
					.getColumnIndex(KEY_VIDEO_ID)));
			info.setVideoPath(cursor.getString(cursor
					.getColumnIndex(KEY_VIDEO_PATH)));
			info.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME)));
		}
		return info;
	}
}

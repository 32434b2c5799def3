/*
 * Wraps one SQLite database file behind a small insert, delete, update and query interface. A
 * constructor picks the file path, open() builds a DatabaseHelper and takes a writable handle, and
 * every data method uses that handle until close(). The nested helper creates the share-info,
 * share-config and user tables at version 2 and brings a version 1 file up to the same shape. The
 * static tabIsExist opens and closes its own instance.
 */
package com.dordero.core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordero.core.share.ShareConfig;

import java.io.File;

/**
 * 数据库操作类
 *
 */
public class DBUtils {

	/**
	 * Null until open(); every data method and close() dereference it, so open() must come first.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * Default file used by the no-argument constructor; OLD_DB names a separate file in the same
	 * directory.
	 */
	public static final String DB = ShareConfig.DEFAULT_PATH + File.separator + ".DB2";
	private String mDbName;
	public static final String OLD_DB = ShareConfig.DEFAULT_PATH + File.separator + ".DB";
	private static final int DB_VERSION = 2;

	public DBUtils () {
		mDbName = DB;
	}


	public DBUtils(String db) {
		mDbName = db;
	}

	public void open() {
		mDatabaseHelper = new DatabaseHelper(mDbName);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mSQLiteDatabase.close();
		mDatabaseHelper.close();
	}


	/**
	 * 添加数据到数据库
	 *
	 * @param tabName
	 * @param values
	 * @return long
	 */
	public long insertData(String tabName, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the row, for example a duplicate md5
		// in db_share_info_table.
		return mSQLiteDatabase.insert(tabName, null, values);
	}

	/**
	 * 删除数据库记录
	 *
	 * @param tabName
	 * @param whereClause
	 * @param args
	 * @return
	 */
	public boolean deleteData(String tabName, String whereClause,
							  String... args) {
		// True only when at least one row matched; a null whereClause deletes every row.
		return mSQLiteDatabase.delete(tabName, whereClause, args) > 0;
	}

	/**
	 * 更新数据
	 *
	 * @param tabName
	 * @param contentValues
	 * @param whereClause
	 * @param args
	 * @return
	 */
	public boolean updateData(String tabName, ContentValues contentValues,
							  String whereClause, String... args) {
		return mSQLiteDatabase.update(tabName, contentValues, whereClause, args) > 0;
	}

	/**
	 * 根据条件查询数据
	 *
	 * @param tabName
	 * @param keys
	 * @param selection
	 * @param args
	 * @return
	 */
	public Cursor fetchData(String tabName, String[] keys, String selection, String... args) {
		Cursor mCursor = mSQLiteDatabase.query(tabName, keys, selection, args,
				null, null, null);
		// An empty result is closed and turned into null, so callers must null-check. A non-empty
		// cursor comes back already on its first row, and the caller must close it.
		if (mCursor != null) {
			if (mCursor.getCount() > 0)
				mCursor.moveToFirst();
			else {
				mCursor.close();
				mCursor = null;
			}
		}
		return mCursor;
	}

	public static boolean tabIsExist(String dbpath, String tabName) {
        DBUtils dbUtils = new DBUtils(dbpath);
		dbUtils.open();
        boolean result = false;
        // This check runs after open(), so the early return still has to close the instance.
        if (tabName == null) {
            dbUtils.close();
            return false;
        }
		try   {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// The name is trimmed, so " share_config " matches share_config; the count comes back
			// as a single row.
			Cursor cursor  = dbUtils.mSQLiteDatabase.rawQuery(sql, new String[]{tabName.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count>0){
					result = true;
				}
			}
			cursor.close();
		}   catch (Exception e){
			// Any failure is logged and leaves result false; finally closes the database in both
			// cases.
			LogUtils.e("tabIsExist method execute failed ", e);
		} finally {
		    dbUtils.close();
        }
		return result;
	}

	private static class DatabaseHelper extends XSQLiteOpenHelper {


		public DatabaseHelper(String dbName) {
			super(dbName, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE db_share_info_table (_id INTEGER PRIMARY KEY," +
					"path_id VARCHAR(10),state INTEGER,md5 VARCHAR(32) UNIQUE," +
					"title VARCHAR(100),description VARCHAR(500),username VARCHAR(100),share_path VARCHAR(100)," +
					"video_id VARCHAR(100),filename VARCHAR(100),video_path VARCHAR(200),packageName VARCHAR(100))");

			db.execSQL("CREATE TABLE share_config (_id INTEGER PRIMARY KEY,game_id VARCHAR(10)," +
					"wifi_can_uplpad BOOLEAN,can_upload BOOLEAN," +
					"package_name VARCHAR(100) UNIQUE)");

			db.execSQL("CREATE TABLE db_user_table (_id INTEGER PRIMARY KEY,id INTEGER," +
					"username VARCHAR(50),userpwd VARCHAR(32),mail VARCHAR(100),nickname VARCHAR(100))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a version 1 file is migrated. It gains db_user_table and the packageName
			// column, which together match what onCreate builds at version 2. Any other old
			// version is left untouched.
			switch (oldVersion) {
				case 1:
					LogUtils.i("db","alter table");
					db.execSQL("CREATE TABLE db_user_table (_id INTEGER PRIMARY KEY,id INTEGER," +
							"username VARCHAR(50),userpwd VARCHAR(32),mail VARCHAR(100),nickname VARCHAR(100))");
					db.execSQL("ALTER TABLE db_share_info_table ADD COLUMN packageName " +
							"VARCHAR(100) default NULL");
					break ;
				default:
					break ;
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		}


		@Override
		public void onConfigure(SQLiteDatabase db) {
			int version = db.getVersion();
			if (version == 1) {
				setNewVersion(version);
			}
		}
	}

}

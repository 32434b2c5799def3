package com.dordero.core.utils;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 按文件路径（如SD卡）打开数据库的SQLiteOpenHelper
 *
 */
public abstract class XSQLiteOpenHelper {

	private final String mPath;
	private final SQLiteDatabase.CursorFactory mFactory;
	private int mNewVersion;
	private SQLiteDatabase mDatabase;

	public XSQLiteOpenHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
		mPath = path;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * 修改目标版本（须在onConfigure中调用才对本次打开生效）
	 */
	public void setNewVersion(int version) {
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File parent = new File(mPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mPath, mFactory);
		try {
			onConfigure(db);
			int version = db.getVersion();
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else if (version > mNewVersion) {
						onDowngrade(db, version, mNewVersion);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (RuntimeException e) {
			db.close();
			throw e;
		}
		mDatabase = db;
		return db;
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public void onConfigure(SQLiteDatabase db) {
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Thin per-package wrapper around ShareDB that stores ShareFileInfo records by video id and lists
 * the unfinished ones.
 */
package com.dordero.core.share;

import com.dordero.core.utils.ShareDB;

import java.util.List;

public class DBShareMap {
	private static final String TAG = DBShareMap.class.getSimpleName();
	private ShareDB shareDB;

	public DBShareMap(String packageName) {
		shareDB = new ShareDB(packageName);
	}

	public void insertOrUpdate(String key, ShareFileInfo value) {
		// Stamps the key onto the caller's object as its video id before storing it.
		value.setVideoId(key);
		shareDB.insertOrUpdate(key,value);
	}

	public ShareFileInfo get(String key) {
			return shareDB.select(key);
	}

	public void remove(String key) {
		// Deletion here goes by a record that carries only the key, set as its MD5.
		ShareFileInfo info = new ShareFileInfo();
		info.setMD5(key);
		remove(info);
	}
	public void remove(ShareFileInfo info) {
		shareDB.delete(info);
		
	}

	public List<ShareFileInfo> getUndoneList(){
		return shareDB.getUnDoneList();
	}
}

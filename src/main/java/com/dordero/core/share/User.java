/*
 * Keeps one user record and loads it from up to three sources in turn. getUser first reads the
 * database at DBUtils.DB. If that gives null, it reads DBUtils.OLD_DB when that file exists and
 * holds the user table, and otherwise a serialized object file on external storage. saveUser
 * writes only through a DBUtils made with its no-argument constructor, always to the row whose _id
 * is 1. It inserts that row when getUser(DBUtils.DB) finds no user and updates it otherwise.
 */
package com.dordero.core.share;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.dordero.core.utils.DBUtils;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class User implements Serializable {
	/**
	 * A fixed serialVersionUID lets getUserByFile read user.record files written earlier; changing
	 * it makes readObject throw InvalidClassException, which the IOException catch turns into
	 * null.
	 */
	private static final long serialVersionUID = -2264369724126973229L;
	private static final String SAVE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+"/youshixiu/";
	private static final String SAVE_NAME = "/user.record";
	private static final String TAG = User.class.getSimpleName();
	
	private int _id;
	/**
	 * The account id, stored in column "id", separate from the table key _id.
	 */
	private int id;
    private String username;
    private String userpwd;
    private String mail;
    private String nickname;
    
    /**
     * 判断是否是匿名登录
     * @return boolean
     */
    public boolean isAnonymous() {
        // True when username is the decimal text of id, e.g. id 1234 with username "1234"; a null
        // username gives false.
        return String.valueOf(id).equals(username);
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "User [id=" + id + ", username=" + username + ", mail=" + mail
                + ", nickname=" + nickname + "]";
    }
	
	// db begin
    private static final String DB_USER_TABLE = "db_user_table";
    private static final String KEY_ID = "_id";
    private static final String KEY_USER_ID = "id";
    private static final String KEY_MAIL = "mail";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USERPWD = "userpwd";
    public static final String USER_TAB_CREAT = "CREATE TABLE "+ DB_USER_TABLE + " (" 
    		+ KEY_ID +" INTEGER PRIMARY KEY," 
    		+ KEY_USER_ID +" INTEGER," 
    		+ KEY_USERNAME +" VARCHAR(50)," 
    		+ KEY_USERPWD +" VARCHAR(32)," 
    		+ KEY_MAIL +" VARCHAR(100)," 
    		+ KEY_NICKNAME +" VARCHAR(100)" +")";
    /**
     * Column order here does not matter, because toUser finds each column by name through
     * getColumnIndex.
     */
    private static final String[] KEYS = new String[] { 
    		KEY_ID, 
    		KEY_USER_ID,
    		KEY_NICKNAME,
    		KEY_MAIL, 
    		KEY_USERPWD,
    		KEY_USERNAME };
    
    /**
     * Falls back in order: new database, then old database, then the file; a null result from one
     * source moves to the next.
     */
    public static User getUser() {
    	String dbPath = DBUtils.DB;
    	User user = getUser(dbPath);
    	LogUtils.d(TAG, "getUser by .DB2");
    	if(user == null) {
    		dbPath = DBUtils.OLD_DB;
    		LogUtils.d(TAG, "getUser judge .DB  exists or DB_USER_TABLE  exists");
    		// Both checks must pass before the old database is opened; otherwise the serialized
    		// file is the last source.
    		if(new File(dbPath).exists() && DBUtils.tabIsExist(dbPath, DB_USER_TABLE)) {
    			LogUtils.d(TAG, "getUser by .DB");
				user = getUser(dbPath);
    		} else {
    			LogUtils.d(TAG, "getUser by File");
    			user = getUserByFile();
    		}
    	}
    	return user;
    }
    
	/**
	 * Reads the single row with _id = 1 and returns null when the cursor is null or any exception
	 * is thrown; the finally block closes the cursor and the database on every path.
	 */
	private  static User getUser(String dbPath) {
		Cursor c = null;
		DBUtils dbUtils = new DBUtils(dbPath);
		dbUtils.open();
		User user = null;
		try {
			// The selection argument is the string "1", matching the fixed key that saveUser
			// writes.
			c = dbUtils.fetchData(DB_USER_TABLE, KEYS, KEY_ID + " = ? ", 1+"");
			if (c == null) {
				return null;
			}
			
			// toUser reads at the cursor's current position; an exception from that read is caught
			// below and yields null.
			user = toUser(c);
			LogUtils.i(TAG, "getUser info : " + user.toString());

		} catch (Exception e) {
			LogUtils.e(TAG, "getUser Exception msg = " + e.getMessage());
			return null;
		} finally {
			if (null != c) {
				c.close();
			}
			dbUtils.close();
		}
		return user;
    }
    
    private static User toUser(Cursor c) {
		User user = new User();
		user.setId(c.getInt(c.getColumnIndex(KEY_USER_ID)));
		user.setMail(c.getString(c.getColumnIndex(KEY_MAIL)));
		user.setNickname(c.getString(c.getColumnIndex(KEY_NICKNAME)));
		user.setUsername(c.getString(c.getColumnIndex(KEY_USERNAME)));
		user.setUserpwd(c.getString(c.getColumnIndex(KEY_USERPWD)));
		return user;
	}
    
    /**
     * Every field except _id goes into the ContentValues, so an update overwrites all stored
     * columns, nulls included.
     */
    public void saveUser() {
		LogUtils.i(TAG, "save user : " + this.toString()); 
		DBUtils dbUtils = new DBUtils();
		dbUtils.open();
		User user = null;
		try {
			ContentValues cv = new ContentValues();
			cv.put(KEY_MAIL, mail);
			cv.put(KEY_NICKNAME, nickname);
			cv.put(KEY_USERNAME, username);
			cv.put(KEY_USER_ID, id);
			cv.put(KEY_USERPWD, userpwd);
			// This opens its own connection to DBUtils.DB and only decides between insert and
			// update.
			user = getUser(DBUtils.DB);
			if (user == null) {
				// insert
				cv.put(KEY_ID, 1);
				long id = dbUtils.insertData(DB_USER_TABLE, cv);
				// A negative row id marks a failed insert; it is only logged and the caller is not
				// told.
				if (id < 0) {
					LogUtils.e(TAG, "insert user info failed");
				}
			} else {
				// update
				boolean success = dbUtils.updateData(DB_USER_TABLE, cv, KEY_ID + " = ? ", 1+"");
				// A failed update is also only logged.
				if (!success) {
					LogUtils.e(TAG, "update data failed");
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "saveUser Exception msg = " + e.getMessage());
		} finally {
			dbUtils.close();
		}
	}
    // db end
    
    
    // save to file begin
    public static User getUserByFile() {
    	ObjectInputStream in = null;
    	FileInputStream fis = null;
    	try {
    		String path = SAVE_PATH + SAVE_NAME;
	    	LogUtils.d(TAG, "getUser start path = " + path);
	    	File file = new File(path);
	    	if(!file.exists()) {
	    		LogUtils.d(TAG,"getUser file not exists");
	    		return null;
	    	}
	    	fis = new FileInputStream(file);
	    	in = new ObjectInputStream(fis) {
	    		@Override
	    		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	    			if (!User.class.getName().equals(desc.getName())) {
	    				throw new InvalidClassException(desc.getName(), "unexpected class in user file");
	    			}
	    			return super.resolveClass(desc);
	    		}
	    	};
	    	// readObject returns null when the file holds a null reference, so callers must still
	    	// check the result.
	    	User user = (User) in.readObject();
	    	if (user != null) {
	    		LogUtils.d(TAG,"getUser.user = " + user.toString());
	    	}
	    	return user;
    	} catch(FileNotFoundException e) {
    		LogUtils.d(TAG,"getUser FileNotFoundException = " + e.getMessage());
    		return null;
    	} catch(StreamCorruptedException e) {
    		LogUtils.d(TAG,"getUser StreamCorruptedException = " + e.getMessage());
    		return null;
    	} catch(IOException e) {
    		LogUtils.d(TAG,"getUser IOException = " + e.getMessage());
    		return null;
    	} catch(ClassNotFoundException e) {
    		LogUtils.d(TAG,"getUser ClassNotFoundException = " + e.getMessage());
    		return null;
    	} finally {
    		// A failure while closing is logged and swallowed, so it never replaces the value
    		// already returned.
    		try {
				if (fis != null) {
					fis.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LogUtils.d(TAG, "getUser close stream Exception = " + e.getMessage());
				e.printStackTrace();
			}
    	}
    }
    // save to file end
}

/*
 * Loads a Properties file once, caches it for the whole process, and reads keys with a default.
 */
package com.dordero.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static Properties mProp = null;

	public static Properties getProperties(String filepath) {
		// After the first call, the cached object is returned even for another filepath, and even
		// if that first load failed and left it empty.
		if (mProp != null) {
			return mProp;
		}
		InputStream is = null;
		Properties prop = new Properties();
		try {
			is = new FileInputStream(filepath);
			prop.load(is);
		} catch (Exception e) {
			LogUtils.w("getProperties[" + filepath + "] failed. " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		mProp = prop;
		return mProp;
	}

    /**
     * Null or empty props give def for every key.
     */
    public static String get(Properties props,String key, String def) {
        if ((props != null) && (!props.isEmpty())) {
            return props.getProperty(key, def);
        }
        return def;
	}
}

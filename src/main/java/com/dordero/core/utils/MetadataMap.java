/*
 * Keeps a HashMap whose whole contents are written to a per-package file on external storage,
 * using Java serialization, each time put runs, and read back by getMap. getMap and saveMap build
 * the same path from UPLOAD_SAVE_PATH, the package name and UPLOAD_SAVE_FILE_NAME, so a map saved
 * under one package name is found again only under that name. Reading goes through an
 * ObjectInputStream that refuses proxy classes and any class outside a set of allowed packages. A
 * missing, unreadable or refused file yields a new empty map rather than an error.
 */
package com.dordero.core.utils;

import android.os.Environment;

import com.dordero.core.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map that is persisted to a temp file on external storage after every put.
 */
public class MetadataMap<T, V> extends HashMap<T, V> {
	/**
	 * Files written earlier deserialize only while this value stays the same; otherwise getMap
	 * falls back to an empty map.
	 */
	private static final long serialVersionUID = 5572317376625762951L;

	private static final String TAG = MetadataMap.class.getSimpleName();

	private static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static String UPLOAD_SAVE_PATH = SDCARD_PATH + File.separator
			+ "youshixiu" + File.separator;

	public static String UPLOAD_SAVE_FILE_NAME = "/metadata.tmp";

	private static boolean DEBUG = false;

	/**
	 * Chooses the file that each put writes to; it is a non-transient field, so a map read back by
	 * getMap keeps the name it was saved with.
	 */
	private String packageName;

	/**
	 * @param packageName
	 *            - app package name
	 */
	public MetadataMap(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Puts the entry, then saves the map to the sdcard.
	 */
	@Override
	public V put(T key, V value) {
		// The entry is stored first so that the file written next already contains it; a failed
		// write is only logged, and the previous value is returned either way.
		V result = super.put(key, value);
		saveMap(packageName);
		return result;
	}

	/**
	 * get map from sdcard temp file
	 * 
	 * @param packageName
	 *            app package name
	 * @return MetadataMap<String, List<Metadata>> the stored map; a new empty
	 *         map if the file is missing or cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static MetadataMap<String, List<Metadata>> getMap(String packageName) {
		LogUtils.d(TAG, "getMap start packageName = " + packageName);
		MetadataMap<String, List<Metadata>> map = null;
		// Example: package "p" gives UPLOAD_SAVE_PATH + separator + "p" + "/metadata.tmp", the
		// same string saveMap builds.
		String filePath = UPLOAD_SAVE_PATH + File.separator + packageName
				+ UPLOAD_SAVE_FILE_NAME;

		LogUtils.d(TAG, "getMap read path = " + filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			LogUtils.e(TAG, "getMap file not exists");
			map = new MetadataMap<String, List<Metadata>>(packageName);
			return map;
		}

		FileInputStream fiStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			fiStream = new FileInputStream(file);
			// Each class named in the stream is checked by isMapType before it loads; a refused
			// name throws InvalidClassException, which is an IOException, so the catch below ends
			// in an empty map.
			objectInputStream = new ObjectInputStream(fiStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isMapType(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected class in metadata file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy",
							"unexpected class in metadata file");
				}
			};

			map = (MetadataMap<String, List<Metadata>>) objectInputStream
					.readObject();

			if (map != null && DEBUG) {
				LogUtils.d(TAG, "getMap is done value = " + map.toString());
			}
			return map;
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "getMap FileNotFoundException" + e.getMessage());
		} catch (StreamCorruptedException e) {
			LogUtils
					.e(TAG, "getMap StreamCorruptedException" + e.getMessage());
		} catch (IOException e) {
			LogUtils.e(TAG, "getMap IOException" + e.getMessage());
		} catch (ClassNotFoundException e) {
			LogUtils.e(TAG, "getMap ClassNotFoundException" + e.getMessage());
		} finally {
			try {
				if (fiStream != null) {
					fiStream.close();
				}
				if (objectInputStream != null) {
					objectInputStream.close();
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "getMap close stream IOException"
						+ e.getMessage());
			}
		}

		// Reached only after an exception, so any read failure gives a fresh empty map bound to
		// packageName.
		map = new MetadataMap<String, List<Metadata>>(packageName);
		return map;
	}

	/**
	 * Leading '[' array markers are stripped; a primitive array such as "[[I" leaves one letter
	 * and is accepted, and an object array such as "[Ljava.util.List;" is unwrapped to its element
	 * class before the package test.
	 */
	private static boolean isMapType(String className) {
		String name = className;
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (name.length() != className.length()) {
			if (name.length() == 1) {
				return true;
			}
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			}
		}
		// Example: "com.dordero.core.Metadata" has package "com.dordero.core" and passes;
		// "java.io.File" has "java.io" and is refused; a name with no dot has the empty package
		// and is refused.
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.startsWith("java.util.") || pkg.equals("com.dordero")
				|| pkg.startsWith("com.dordero.");
	}

	/**
	 * Writes this map to the temp file of the given package.
	 * 
	 * @param packageName
	 *            app package name
	 */
	private void saveMap(String packageName) {
		if (DEBUG) {
			LogUtils.d(TAG, "saveMap start value = " + toString());
		}
		// A map built with a null package name stays in memory only; put still succeeds.
		if (packageName == null) {
			LogUtils.e(TAG, "saveMap packageName == null");
			return;
		}

		FileOutputStream foStream = null;
		ObjectOutputStream objectOutputStream = null;

		File rootFile = new File(UPLOAD_SAVE_PATH);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}

		String savePath = UPLOAD_SAVE_PATH + File.separator + packageName
				+ UPLOAD_SAVE_FILE_NAME;
		LogUtils.d(TAG, "saveMap save path = " + savePath);

		File file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				LogUtils.d(TAG, "saveMap createNewFile IOException = "
						+ e.getMessage());
				return;
			}
		}
		try {
			// Opening the stream truncates the file, so each save replaces the old snapshot with
			// the full current map.
			foStream = new FileOutputStream(file);
			objectOutputStream = new ObjectOutputStream(foStream);

			// Every key and value must be Serializable; otherwise the IOException is logged and
			// the save is lost.
			objectOutputStream.writeObject(this);
			objectOutputStream.flush();
			LogUtils.d(TAG, "saveMap is done");

		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} catch (StreamCorruptedException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} catch (IOException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} finally {
			try {
				if (foStream != null) {
					foStream.close();
				}
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "saveMap " + e.getMessage());
			}
		}
	}

	/**
	 * Example: one entry gives "MetadataMap [packageName=p{a=...}]"; a key or value that is the
	 * map itself prints as "(this Map)", so printing cannot recurse forever.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("MetadataMap [packageName="
				+ packageName);
		if (isEmpty()) {
			buffer.append("{}");
		} else {
			buffer.append('{');
			for (Iterator<Map.Entry<T, V>> it = entrySet().iterator(); it
					.hasNext();) {
				Map.Entry<T, V> entry = it.next();
				T key = entry.getKey();
				if (key != this) {
					buffer.append(key);
				} else {
					buffer.append("(this Map)");
				}
				buffer.append('=');
				V value = entry.getValue();
				if (value != this) {
					buffer.append(value.toString());
				} else {
					buffer.append("(this Map)");
				}
				if (it.hasNext()) {
					buffer.append(", ");
				}
			}
			buffer.append("}]");
		}
		return buffer.toString();
	}
}

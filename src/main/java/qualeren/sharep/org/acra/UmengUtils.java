/*
 * Strips selected crash reports out of a cached analytics file in the app's private files
 * directory. checkUmengFile drives the flow: getUmengFiles builds the single path,
 * readTextFromFile loads it, and the "error" array is parsed. Entries whose "context" text
 * contains any prefix in BLACK_LIST are dropped, the rest are written back through
 * writeTextToFile, and the file is deleted when none remain. The Throwable overload of isSDKcrash
 * turns a cause chain into text and applies the same substring test.
 */
package qualeren.sharep.org.acra;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengUtils {
	/**
	 * Prefixes are matched as plain substrings anywhere in the text, not on package boundaries.
	 */
	private static final String[] BLACK_LIST = { "com.qualeren.shareplus",
			"net.qualeren", "qualeren.sharep", "qualeren.addon" };

	public boolean isSDKcrash(String stackTrace) {
		boolean isCrash = false;
		Log.v("---checkUmengFile---isSDKcrash--begin", stackTrace);
		for (String className : BLACK_LIST) {
            if (stackTrace.contains(className)) {
				Log.v("---checkUmengFile---isSDKcrash--true", className);
                isCrash = true;
                break;
            }
        }
		if (!isCrash) {
			Log.v("---checkUmengFile---isSDKcrash--false", "false");
		}
		return isCrash;
	}

	public boolean isSDKcrash(Throwable e) {
		if (e == null) {
			return false;
		}
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable t = e;
		// Prints the trace of the exception and then of each cause into one buffer, so a match in
		// any cause counts.
		while (t != null) {
			t.printStackTrace(printWriter);
			t = t.getCause();
		}
		String stackTrace = result.toString();
		printWriter.close();
		return isSDKcrash(stackTrace);
	}

	public void checkUmengFile(Context context) {
		Log.v("---checkUmengFile--checkUmengFile", "begin");
		ArrayList<String> umengFiles = getUmengFiles(context);
		for (String umengFile : umengFiles) {
			Log.v("---checkUmengFile--checkUmengFile", umengFile);
			File file = new File(umengFile);
			if (file.exists()) {
				String json = readTextFromFile(umengFile);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArr = jsonObject.getJSONArray("error");

					if (jsonArr != null) {
						int size = jsonArr.length();
						if (size > 0) {
							Log.v("---checkUmengFile--checkUmengFile", "exists");
							JSONArray newJsonArr = new JSONArray();
							// Walking backwards reverses the kept entries: errors [A, B, C] with B
							// matching become [C, A].
							for (int i = size - 1; i >= 0; i--) {
								JSONObject error = jsonArr.getJSONObject(i);
								// A missing "context" key throws JSONException, which skips the
								// rest of this file and leaves it unchanged.
								String errBody = error.getString("context");
								if (errBody != null) {
									if (isSDKcrash(errBody)) {
										Log.v("---checkUmengFile--checkUmengFile-isSDKcrash", errBody);
									} else {
										newJsonArr.put(jsonArr.get(i));
									}
								}
							}

							// Only reached when the array was non-empty; an empty "error" array
							// leaves the file untouched.
							if (newJsonArr.length() > 0) {
								// have good errors ,retain the error
								jsonObject.put("error", newJsonArr);
								writeTextToFile(umengFile, jsonObject.toString());
							} else {
								// no good errors,remove the error product file
								Log.v("---checkUmengFile--checkUmengFile-file.delete()", umengFile);
								file.delete();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.v("---checkUmengFile--checkUmengFile-JSONException", e.getMessage());
				}
			} else {
				Log.v("---checkUmengFile--checkUmengFile", "none_exists");
			}
		}
	}

	private ArrayList<String> getUmengFiles(Context ctx) {
		ArrayList<String> umengFiles = new ArrayList<String>();
		File file = ctx.getFilesDir();
		String fileName = "mobclick_agent_cached_" + ctx.getPackageName();
		umengFiles.add(file.getAbsolutePath() + "/" + fileName);
		return umengFiles;
	}

	public String readTextFromFile(String fullFileName) {
		String result = "";
		try (FileInputStream fin = new FileInputStream(fullFileName)) {
			// Reads the whole file in one call sized by available(); on any failure "" is
			// returned, which makes the JSON parse fail.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void writeTextToFile(String fullFileName, String content) {
		File file = new File(fullFileName);
		if (file.exists()) {
			// The old file is removed first so the new content fully replaces it.
			file.delete();
		}
		try {
			FileOutputStream fileOutStr = new FileOutputStream(fullFileName);
			fileOutStr.write(content.getBytes());
			fileOutStr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Reads a text file into a string and parses it as a JSON object, returning null instead of
 * throwing when parsing fails.
 */
package qualeren.sharep.whitelist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileReader {
	public static JSONObject readJson(String filepath) {
		JSONObject json = null;
		String text = readText(filepath);
		if(text != null) {
			try {
				json = new JSONObject(text);
			} catch (JSONException e) {
			}
		}
		return json;
	}
	
	public static String readText(String filepath) {
		File file = new File(filepath);
		// A missing file yields an empty string, not null. Read errors are swallowed and whatever
		// was read so far is returned, with each line ending in "\n".
		if(!file.exists()) return "";
		
		StringBuilder text = new StringBuilder();
		String line = null;
		try (BufferedReader bufReader = new BufferedReader (new InputStreamReader (new FileInputStream(file)))) {
			while((line = bufReader.readLine()) != null) {
				text.append(line);
				text.append("\n");
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return text.toString();
	}
}

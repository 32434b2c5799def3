/*
 * Decides once, in the constructor, whether the device is supported, by matching its model, SoC
 * name and hardware name against arrays in a JSON config file; isSupported only returns the stored
 * answer. A model on the ignore list is unsupported outright. Otherwise the first hit among the
 * device list, the CPU name and the hardware name makes it supported, and a monkey test run always
 * counts as supported.
 */
package qualeren.sharep.whitelist;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import qualeren.sharep.cpu.CpuInfo;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFilter {
	private static final String TAG = DeviceFilter.class.getName();
	private JSONObject config;		//配置们
	private boolean supported = true;
	private Context context = null;

	public DeviceFilter(Context ctx, String filepath) {
		context = ctx;
		loadConfig(filepath);
	}

	private void loadConfig(String filepath) {
		config = JsonFileReader.readJson(filepath);
		Log.d(TAG, "Buld.MODEL:"+Build.MODEL);
		Log.d(TAG, "Build.HARDWARE:"+Build.HARDWARE);

		// Names are lowercased with a fixed English locale, so matching does not depend on the
		// device language. With a null config the ignore check passes and every positive check
		// fails, so the result is unsupported unless under a monkey test.
		supported = matchIgnoreList(Build.MODEL.toLowerCase(Locale.ENGLISH));
		if(supported) {
			supported = matchDeviceList(Build.MODEL.toLowerCase(Locale.ENGLISH));
			if(!supported) {	//首先判断CPUID
				// CPU detection runs only when the model list did not match.
				CpuInfo cpuInfo = new CpuInfo();
				cpuInfo.detectCpu();
				Log.d(TAG, "cpuid:" + cpuInfo.socName);
				supported = matchCpuName(cpuInfo.socName.toLowerCase(Locale.ENGLISH));
			}
			if(!supported) {	//判断HARDWARE
				supported = matchHardwareName(Build.HARDWARE.toLowerCase(Locale.ENGLISH));
			}

			// isUserAMonkey exists only from API level 8, hence the version guard.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && ActivityManager.isUserAMonkey()) {
				supported = true;
			}
		}
	}

	public boolean isSupported() {
		return supported;
	}

	/**
	 * An entry matches when the model contains its product_model; for example, "abc 10 pro"
	 * matches "abc 10". Models containing "mi 3" need an exact match instead. A missing array or
	 * malformed entry ends the scan with false.
	 */
	private boolean matchDeviceList(String model) {
		if(config != null) {
			try {
				int count = 0;
				JSONArray devs = config.getJSONArray("device");
				count = devs.length();

				for(int i=0;i<count; ++i) {
					JSONObject dev = devs.getJSONObject(i);
					String val = dev.getString("product_model").toLowerCase(Locale.ENGLISH);
					if(model.contains("mi 3")) {
						if(model.equals(val)) {
							return true;
						}
					} else if(model.contains(val)) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private int countDeviceModels(String model) {
		if(config != null) {
			try {
				int count = 0;
				JSONArray devs = config.getJSONArray("device");
				count = devs.length();

				for(int i=0;i<count; ++i) {
					JSONObject dev = devs.getJSONObject(i);
					String val = dev.getString("product_model").toLowerCase(Locale.ENGLISH);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Same matching as matchDeviceList with the answer inverted: false means the model is ignored.
	 * A JSON error is swallowed and leaves the device not ignored.
	 */
	private boolean matchIgnoreList(String model) {
		if(config != null) {
			try {
				int count = 0;
				JSONArray ign = config.getJSONArray("ignores");
				count = ign.length();

				for(int i=0;i<count; ++i) {
					JSONObject dev = ign.getJSONObject(i);
					String val = dev.getString("product_model").toLowerCase(Locale.ENGLISH);
					if(model.contains("mi 3")) {
						if(model.equals(val)) {
							return false;
						}
					} else if(model.contains(val)) {
						return false;
					}
				}
			} catch (JSONException e) {
			}
		}
		return true;
	}

	/**
	 * Substring match of the detected SoC name against each "name" in the "cpu" array; a JSON
	 * error ends the scan with false.
	 */
	private boolean matchCpuName(String cpuid) {
		if(config != null) {
			try {
				int count = 0;
				JSONArray cps = config.getJSONArray("cpu");
				count = cps.length();

				for(int i=0;i<count; ++i) {
					JSONObject cp = cps.getJSONObject(i);
					String val = cp.getString("name").toLowerCase(Locale.ENGLISH);
					if(cpuid.contains(val)) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Same substring rule over the "hardware" array, applied to Build.HARDWARE.
	 */
	private boolean matchHardwareName(String hardware) {
		if(config != null) {
			try {
				int count = 0;
				JSONArray hardwares = config.getJSONArray("hardware");
				count = hardwares.length();

				for(int i=0;i<count; ++i) {
					JSONObject hw = hardwares.getJSONObject(i);
					String val = hw.getString("name").toLowerCase(Locale.ENGLISH);
					if(hardware.contains(val)) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}

/*
 * Runs a payment flow inside a host Activity. The constructor stores the activity, the host's
 * result Handler and the screen metrics in static fields. bravitor then checks a five-key order,
 * fetches the order details on a background thread, and hands them to the forward handler, which
 * picks one of three paths: a class loaded by reflection from a separately installed package, a
 * local plugin dialog, or a web view. Nearly every step goes through the static operate
 * dispatcher, which maps an integer code to a BravitorModel or native method, logs any exception
 * and returns null. The shared statics mean the constructor must run before operate, and bravitor
 * must succeed before anything reads orderInfo.
 */
package cn.bravitor.sdk.jar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class service {

	/**
	 * Host activity shared by every static helper. It is set in the constructor, used by operate
	 * for its package check, and used for all UI, preferences and system services.
	 */
	static Activity context = null;
	/**
	 * Order data merged from the caller's order and the server reply. pay, check, api, tell and
	 * dialog all read it, so it must be filled by bravitor before any of them runs.
	 */
	static LinkedHashMap<String, String> orderInfo = null;
	/**
	 * Host-owned handler; tell and the download handler post results to it as a message whose obj
	 * is a map holding order_id and result.
	 */
	protected static Handler callback = null;

	/**
	 * Gates service.log output; enabled by setlog or by forward when the computed serial equals
	 * one fixed value.
	 */
	private static boolean canlog = false;
	

	/**
	 * Screen density from the constructor; toast uses it to scale padding.
	 */
	protected static float density = (float) 1.0;
	/**
	 * Integer ratio of screen width to a 480 or 800 pixel reference width, stored as a float.
	 */
	protected static float xtimes = (float) 1.0;
	protected static float ytimes = (float) 1.0;
	/**
	 * Defaults stand only until the constructor overwrites height and width with the display
	 * metrics.
	 */
	protected static int height = 800;
	protected static int width = 480;
	/**
	 * pay_type parsed as an int in forward.
	 */
	protected static int fstype = 0;
	/**
	 * Absolute difference between the length of pay_type and 4, set in forward.
	 */
	protected static int level = 3;

	/**
	 * Current loading dialog. It is replaced each time progress(1, ...) or install runs and closed
	 * through kill or dismiss.
	 */
	static loading progress = null;
	/**
	 * Device serial computed by BravitorModel.serial in forward and copied into orderInfo by pay.
	 */
	static String serial = null;
	static web wapview = null;
	protected static plugin plugin = null;
	static private ndkcls nativeClass;
	/**
	 * Cancel flag for the APK download. install resets it to false; the read loop and the download
	 * handler both stop acting once it is true.
	 */
	static boolean dlStop = false;
	/**
	 * Request mode: "plugin" while the external class handles payment, and reset to "jar" on every
	 * fallback to the local plugin.
	 */
	protected static String req_from = "jar";
	
	/**
	 * File name of the APK most recently requested by install; the download handler reads it to
	 * locate the file to install.
	 */
	private static String apktmp = "";
	private static final int VERSION = 8;
	
	/**
	 * Unmodified copy of the caller's order; pay passes it as-is to the external plugin's pay
	 * method.
	 */
	private static LinkedHashMap<String, String> token = null;

	static {
		// The native library must load before ndkcls is used. A load failure is thrown while this
		// class initializes.
		System.loadLibrary("bravitor");
	}

	protected service(Activity context, Handler callback) {
		service.context = context;
		service.callback = callback;
		// Reads the current display metrics so width, height and density reflect this device.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		service.width = dm.widthPixels;
		service.height = dm.heightPixels;
		service.density = dm.density;
		// The reference size is 480x800 in portrait and is swapped to 800x480 when the screen is
		// wider than it is tall.
		int w = 480, h = 800;
		if (service.width > service.height) {
			w = 800;
			h = 480;
		}
		// width and w are ints, so the division truncates before parsing: 1080 / 480 gives 2, and
		// xtimes becomes 2.0.
		service.xtimes = Float.parseFloat(width / w + "");
		service.ytimes = Float.parseFloat(height / h + "");
		service.nativeClass = new ndkcls();
	}

	/**
	 * Entry point for a payment. It needs a network, exactly the five keys token_id, mode,
	 * pay_type, pay_way and banner, and a constructed service. The server call runs on a worker
	 * thread, and the reply is handed back to forward.
	 */
	protected void bravitor(final LinkedHashMap<String, String> order) {
		// operate(0) returns the active network type, or -1 when there is no usable connection.
		int net = Integer.parseInt(operate(0, null).toString());
		if (net == -1) {
			operate(4, "连接服务器失败，请检查网络");
		} else if (order.size() != 5 || !order.containsKey("token_id") || !order.containsKey("mode") || !order.containsKey("pay_type") || !order.containsKey("pay_way") || !order.containsKey("banner")) {
			operate(4, "非法操作！");
		} else {
			token = new LinkedHashMap<String, String>();
			token.putAll(order);
			// With null data, progress(1, null) shows the default waiting text.
			operate(19, null);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("token_id", order.get("token_id"));
						// The server receives the host's package name under the key "context".
						map.put("context", context.getPackageName());
						map.put("action", "get_order_info");
						// orderInfo is seeded with mode first, because api reads orderInfo's mode
						// to choose the API URL before the rest exists.
						orderInfo = new LinkedHashMap<String, String>();
						orderInfo.put("mode", order.get("mode"));
						// api posts the encrypted query and returns the decrypted reply, or a
						// code=6001 error string when the request fails.
						String ret = operate(1, map).toString();
						service.log(ret);
						if (ret.length() == 0)
							throw new Exception("返回数据不完整");
						map.clear();
						// result always yields code and message keys, substituting code -1 when
						// the reply lacks them.
						map.putAll((LinkedHashMap<String, String>) operate(23, ret));
						String code = map.get("code");
						String message = map.get("message");
						Message msg = new Message();
						// Success needs code "1" and exactly 13 parsed keys; anything else
						// forwards the server message as a failure.
						if ("1".equals(code) && map.size() == 13) {
							// Caller keys go in first, so server values with the same key
							// overwrite them. Each server value is URL-decoded again before
							// storing.
							orderInfo.putAll(order);
							Iterator<String> iter = map.keySet().iterator();
							while (iter.hasNext()) {
								String key = iter.next().toString();
								String val = URLDecoder.decode(map.get(key).toString());
								orderInfo.put(key, val);
							}
							// code and message are stripped so they never reach the order sent on
							// to pay.
							orderInfo.remove("code");
							orderInfo.remove("message");
							// What 1 marks success and -1 marks failure; the reply is posted to
							// forward so that UI work runs on that handler's thread.
							msg = forward.obtainMessage(1);
						} else
							msg = forward.obtainMessage(-1, message);
						forward.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Created on the thread that constructs the service, so its handleMessage runs there. It
	 * closes the progress dialog and starts the chosen payment path.
	 */
	private Handler forward = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			service.operate(20, null);
			if (msg.what == 1) {
				// operate(14) returns a prefixed hash of a device identifier, or null.
				service.serial = (String) operate(14, null);
				if ("im-409278a7".equals(serial))
					canlog = true;
				orderInfo.put("charge_via", "0");
				// For example, pay_type "12" gives fstype 12; its length is 2, so level becomes |2
				// - 4| = 2.
				fstype = Integer.parseInt(orderInfo.get("pay_type").toString());
				int fstype_len = orderInfo.get("pay_type").toString().length();
				level = Math.abs(fstype_len - 4);
				try {
					// pay_way "1" means plugin payment: if the external package is installed,
					// pay(true) runs; otherwise the -1000 confirm dialog appears. Any other
					// pay_way runs pay(false).
					boolean payjar = "1".equals(orderInfo.get("pay_way")) ? true : false;
					if (payjar) {
						// A null from operate fails the Boolean unboxing here and falls into the
						// catch below, which shows an initialisation-failure toast.
						boolean insed = (Boolean) service.operate(10, "cn.bravitor.sdk");
						if (insed)
							service.operate(9, true);
						else
							service.operate(6, "-1000");
					} else
						service.operate(9, false);
				} catch (Exception e) {
					String tips = "初始化天下支付失败";
					if (e.getMessage() != null)
						tips += "，原因：" + e.getMessage().toString();
					service.operate(4, tips);
					e.printStackTrace();
				}
			} else {
				service.operate(4, "非法操作！001");
			}
		}
	};

	/**
	 * Central dispatcher: each integer code calls one BravitorModel or ndkcls method. data is cast
	 * to whatever that method needs. Codes not listed leave obj null, and any exception, including
	 * a failed cast, is logged and also yields null.
	 */
	protected static Object operate(int type, Object data) {
		Object obj = null;
		try {
			BravitorModel model = new BravitorModel();
			// Refuses to run when the host activity's class name contains the SDK package string.
			// The exception is caught below, so every call returns null.
			String mchPackage = context.getClass().toString();
			if (mchPackage.contains("cn.bravitor.sdk"))
				throw new Exception("非法操作！");
			LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
			String msg;
			switch (type) {
			case 17:
				// Looks up a resource id by type and name inside the external package; data must
				// be a map with "type" and "name" keys.
				obj = model.sdkid(model.context().getResources(), ((LinkedHashMap<String, String>) data).get("type"), ((LinkedHashMap<String, String>) data).get("name"));
				break;
			case 4:
				model.toast(data.toString());
				break;
			case 11:
				model.install(data.toString());
				break;
			case 47:
				obj = nativeClass.ba(data.toString());
				break;
			case 19:
				// dup turns null data into null, so progress falls back to its default waiting
				// text.
				model.progress(1, model.dup(data));
				break;
			case 20:
				model.progress(0, null);
				break;
			case 6:
				model.confirm(Integer.parseInt(data.toString()));
				break;
			case 9:
				boolean flag = (Boolean) data;
				model.pay(flag);
				break;
			case 2:
				obj = model.setview(model.dup(data));
				break;
			case 18:
				obj = model.loadSdkClass(data.toString());
				break;
			case 7:
				model.alert(((LinkedHashMap<String, String>) data).get("type"), ((LinkedHashMap<String, String>) data).get("msg"), ((LinkedHashMap<String, String>) data).get("code"));
				break;
			case 40: /* 关闭web和plugin窗口 */
				model.dialog(1);
				break;
			case 25:
				model.confirmCloseWebView((web) data);
				break;
			case 24:
				obj = model.json(1, data.toString());
				break;
			case 23:
				obj = model.result(data.toString());
				break;
			case 22:
				obj = model.curl((LinkedHashMap<String, String>) data);
				break;
			case 27:
				obj = model.user(data.toString());
				break;
			case 28:
				obj = model.phone();
				break;
			case 0:
				obj = model.net();
				break;
			case 1:
				obj = model.api((LinkedHashMap<String, String>) data);
				break;
			case 3:
				obj = model.drawable(data.toString());
				break;
			case 5:
				obj = model.build((LinkedHashMap<String, String>) data);
				break;
			case 10:
				obj = model.installed(data.toString());
				break;
			case 12:
				obj = model.version();
				break;
			case 14:
				obj = model.serial();
				break;
			case 15:
				obj = nativeClass.design(data.toString());
				break;
			case 46:
				obj = nativeClass.ensign(data.toString());
				break;
			case 16:
				obj = nativeClass.sign(data.toString());
				break;
			case 21:
				obj = model.base64x(data.toString());
				break;
			case 45:
				obj = orderInfo;
				break;
			case 30:
				// data is the caller's own map: tmp_key and tmp_value are removed from it, and the
				// pair is then written into that same map, which is returned.
				info = (LinkedHashMap<String, String>) data;
				String tmp_key = info.get("tmp_key");
				String tmp_value = info.get("tmp_value");
				info.remove("tmp_key");
				info.remove("tmp_value");
				obj = model.put(tmp_key, tmp_value, info);
				break;
			case 35:
				obj = nativeClass.ensign2(data.toString());
				break;
			case 38:
				// A two-element array is read as {code, message}; any other length uses only the
				// first element as the message, with a null code.
				String[] ret = (String[]) data;
				String code = null;
				if (ret.length == 2) {
					msg = ret[1];
					code = ret[0];
				} else
					msg = ret[0];
				model.alert("notify", msg, code);
				break;
			case 37:
				obj = model.map2json((LinkedHashMap<String, String>) data);
				break;
			case 33:
				obj = nativeClass.deaes(data.toString());
				break;
			case 32:
				model.openWebView(data.toString());
				break;
			case 29:
				model.alert(null, data.toString(), null);
				break;
			case 34:
				model.alert("notify", data.toString(), null);
				break;
			case 8:
				// data is {result, message}; result must parse as an int, because it becomes the
				// what of the host callback message.
				String result = ((String[]) data)[0];
				msg = ((String[]) data)[1];
				model.tell(Integer.parseInt(result), msg);
				break;

			case 43:
				String key = data.toString();
				// Stores the value under the fixed preference key UPPAY; case 41 does the same
				// under CARD.
				model.shered("UPPAY", key);
				break;

			case 41:
				key = data.toString();
				model.shered("CARD", key);
				break;

			case 44:
				key = data.toString();
				model.shered_remove(key);
				break;

			case 42:
				key = data.toString();
				// Returns the stored string, or "" when the key is absent.
				obj = model.shered_read(key);
				break;
				
			case 48:
				obj = nativeClass.bax(data.toString());
				break;

			}
		} catch (Exception e) {
			// Failures never propagate: the stack trace is printed, the message goes to
			// service.log, and obj stays null.
			e.printStackTrace();
			if (e.getMessage() != null)
				service.log(e.getMessage().toString());
		}
		return obj;
	}

	// for developer log output
	public void setlog(boolean c) {
		service.canlog = c;
	}

	protected static void log(String e) {
		if (canlog)
			System.out.println(e);
	}

	/**
	 * Renders each byte as two lowercase hex digits; for example {0x0A, 0xFF} gives "0aff". An
	 * empty array gives "" and null gives null.
	 */
	protected static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		} else {
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++) {
				// Bytes below 16 get a leading zero so that every byte takes exactly two
				// characters.
				if ((data[i] & 0xFF) < 16)
					str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
				else
					str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
			}
			return str;
		}
	}

	/**
	 * Holds the behaviour behind operate. A new instance is created per call and keeps no
	 * per-instance data; all state lives in the outer static fields and in this class's static
	 * handler.
	 */
	static final class BravitorModel {

		private BravitorModel() {
		}

		/**
		 * With "r", reads the stored wallet user and returns a map or "nologin". Any other content
		 * is stored as-is and returns "ok". mode "1" uses key USER and other modes use USER_TEST,
		 * so each mode keeps its own login.
		 */
		private Object user(String content) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			Object obj = map;
			try {
				String key;
				if (orderInfo.get("mode").equals("1"))
					key = "USER";
				else
					key = "USER_TEST";
				SharedPreferences shared = context.getSharedPreferences("SHARED_BRAVITOR", Context.MODE_PRIVATE);
				if ("r".equals(content)) {
					String user = shared.getString(key, "nologin");
					if (!"nologin".equals(user) && !"".equals(user)) {
						try {
							// The stored value is decrypted natively and URL-decoded, and must
							// then split into exactly ten pipe-separated fields.
							user = URLDecoder.decode(nativeClass.deaes(user), "utf-8");
							if (user != null && user.contains("|")) {
								String[] s = user.split("\\|");
								if (s.length == 10) {
									for (int i = 0; i < s.length; i++)
										if ("".equals(s[i].trim()) || s[i] == null || "null".equals(s[i]))
											return "nologin";
									String uid = URLDecoder.decode(s[0].trim(), "utf-8");
									String account = URLDecoder.decode(s[1].trim(), "utf-8");
									String email = URLDecoder.decode(s[2].trim(), "utf-8");
									int balance = Integer.parseInt(s[3].trim());
									String status = URLDecoder.decode(s[4].trim(), "utf-8");
									String remember = URLDecoder.decode(s[5].trim(), "utf-8");
									String serial = URLDecoder.decode(s[6].trim(), "utf-8");
									String app_id = URLDecoder.decode(s[7].trim(), "utf-8");
									String mode = URLDecoder.decode(s[8].trim(), "utf-8");
									String strtime = URLDecoder.decode(s[9].trim(), "utf-8");
									long now = System.currentTimeMillis();
									long time = Long.parseLong(strtime);
									long subtime = now - time;
									// A record saved under another device serial, app_id or mode
									// is rejected. The exception is caught below, and the stored
									// value is then cleared.
									if (!serial.equals(serial()) || !orderInfo.get("app_id").equals(app_id) || !orderInfo.get("mode").equals(mode) || "".equals(strtime))
										throw new Exception("需要重新登录钱包\n\n[time]" + subtime + "|" + now + "|" + time + "\n[app_id]" + orderInfo.get("app_id") + "|" + app_id + "\n[mode]" + orderInfo.get("mode") + "|" + mode + "\n[serial]" + serial + "|" + serial());
									map.put("id", uid);
									map.put("account", account);
									map.put("email", email);
									map.put("balance", balance + "");
									map.put("status", status);
									map.put("remember", remember);
									return obj;
								}
							}
						} catch (Exception e) {
							if (e.getMessage() != null)
								System.out.println(e.getMessage());
							e.printStackTrace();
						}
					}
					// Reached for a missing, undecodable, malformed or rejected record; the stored
					// value is blanked so the next read also gives "nologin".
					SharedPreferences.Editor editor = shared.edit();
					editor.putString(key, "");
					editor.commit();
					return "nologin";
				}
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(key, content);
				editor.commit();
				return "ok";
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Writes one string into the SHARED_BRAVITOR preferences file, the same file user uses;
		 * commit writes synchronously.
		 */
		private void shered(String key,String val){
			SharedPreferences share = context.getSharedPreferences("SHARED_BRAVITOR", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putString(key, val);
			edit.commit();
		}
		
		private String shered_read(String key){
			SharedPreferences share = context.getSharedPreferences("SHARED_BRAVITOR", Context.MODE_PRIVATE);
			return share.getString(key, "");
		}

		private void shered_remove(String key){
			SharedPreferences share = context.getSharedPreferences("SHARED_BRAVITOR", Context.MODE_PRIVATE);
			share.edit().remove(key).commit();
		}

		/**
		 * Copies orderInfo and adds open_url, so the shared orderInfo itself never gains that key.
		 */
		private void openWebView(String url) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.putAll(orderInfo);
			map.put("open_url", url);
			wapview = new web(context, map);
			wapview.show();
			map.clear();
		}

		/**
		 * Returns a ConnectivityManager network type constant, or -1 when there is no active
		 * network or it is unavailable.
		 */
		private int net() {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			int type = -1;
			if (networkInfo != null && networkInfo.isAvailable()) {
				type = networkInfo.getType();
			}
			return type;
		}

		/**
		 * Loads an asset image, falling back to sk.png when the named asset cannot be opened.
		 * Names containing ".9.png" become a NinePatchDrawable only if the decoded bitmap carries
		 * a valid nine-patch chunk; otherwise a plain BitmapDrawable is returned.
		 */
		private Drawable drawable(String png) {
			Bitmap wvbg = null;
			InputStream is = null;
			try {
				is = context.getAssets().open(png);
				wvbg = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				try {
					is = context.getAssets().open("sk.png");
					wvbg = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			if (png.contains(".9.png")) {
				byte[] chunk = wvbg.getNinePatchChunk();
				boolean sure = NinePatch.isNinePatchChunk(chunk);
				if (sure)
					return new NinePatchDrawable(wvbg, chunk, new Rect(), null);
			}
			return new BitmapDrawable(wvbg);
		}

		/**
		 * Shows a short toast centred vertically, using the nine-patch background. The text is
		 * URL-decoded first, so percent-escaped server messages display as plain text.
		 */
		private void toast(String text) {
			LinearLayout layout = new LinearLayout(context);
			layout.setBackgroundDrawable(this.drawable("sb.9.png")); // 作背景
			TextView textView = new TextView(context);
			textView.setText(URLDecoder.decode(text));
			// Padding in pixels; for example, density 2.0 gives 2 * 8 + 20 = 36.
			int tpad = (int) (service.density * 8) + 20;
			textView.setPadding(tpad, tpad, tpad, tpad);
			textView.setTextColor(Color.WHITE);
			layout.addView(textView);
			final Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT); // 显示时间
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); // 设置显示位置
			toast.setView(layout);
			toast.show();
		}

		/**
		 * Builds a query string in map order, each pair prefixed with "&". For example, {a:"x y",
		 * b:null} gives "&a=x+y&b=". Null values become empty strings.
		 */
		private String build(LinkedHashMap<String, String> param) {
			String query = "";
			if (param != null) {
				try {
					Iterator<String> iter = param.keySet().iterator();
					while (iter.hasNext()) {
						Object key = iter.next();
						String value = "";
						if (param.get(key) != null)
							value = URLEncoder.encode(param.get(key), "utf-8").replaceAll("\\*", "%2A");
						query += "&" + key + "=" + value;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return query;
		}

		/**
		 * Returns true when c is not fully covered by matches of p, and toasts the value together
		 * with the order. For example, "12a" against [1-9][0-9]* leaves "a", so len is 1 and the
		 * result is true.
		 */
		private boolean preg(String c, String p) {
			String s = c.replaceAll(p, "");
			int len = s.length();
			if (len != 0) {
				toast(c + "格式有误" + len + orderInfo.toString());
				return true;
			} else
				return false;
		}

		/**
		 * Validates the merged order before payment: it must have exactly 18 entries, including
		 * the three that pay adds, and each listed field must fully match its pattern.
		 */
		private boolean check() {
			String mchid = orderInfo.get("mch_id");
			String appid = orderInfo.get("app_id");
			String quantity = orderInfo.get("quantity");
			String price = orderInfo.get("price");
			String paytype = orderInfo.get("pay_type");
			String total = orderInfo.get("total_fee");
			String banner = orderInfo.get("banner");
			String subject = orderInfo.get("subject");
			String remark = orderInfo.get("remark");
			String order = orderInfo.get("order_id");
			String token = orderInfo.get("token_id");
			String reserve = orderInfo.get("reserve");
			service.log(orderInfo.toString());
			if (orderInfo.size() != 18) {
				alert("error", "支付数据不完整" + orderInfo.size(), null);
				return false;
			} else {
				String T = "[\\w\\W]*";
				String t32 = "[a-zA-Z0-9]{32}";
				// t10 requires 5 to 11 digits with a non-zero first digit, t32 exactly 32 letters
				// or digits, and t1x1 one to four digits.
				String t10 = "[1-9]{1}[0-9]{4,10}";
				String t0x = "[a-zA-Z0-9_-]+";
				String t1x = "[1-9]{1}[0-9]*";
				String t1x1 = "[0-9]{1,4}";
				if (preg(banner, T))
					return false;
				// A 12-digit mch_id fails here: the pattern consumes 11 digits greedily, and the
				// one left over is too short for a second match.
				if (preg(mchid, t10))
					return false;
				if (preg(appid, t10))
					return false;
				if (preg(order, t0x))
					return false;
				if (preg(subject, T))
					return false;
				// Appending "" turns a null quantity into "null", which the numeric pattern leaves
				// untouched, so it is rejected.
				if (preg(quantity + "", t1x))
					return false;
				if (preg(price + "", t1x))
					return false;
				if (preg(total + "", t1x))
					return false;
				if (preg(paytype + "", t1x1))
					return false;
				if (preg(remark, T))
					return false;
				if (preg(token, t32))
					return false;
				if (preg(reserve, T))
					return false;
				return true;
			}
		}

		/**
		 * Adds context, mch_sign and serial to the order, validates it, and then opens one of
		 * three paths: the external plugin when pay_way is 1 and it is installed, the local plugin
		 * dialog, or the web view for any other pay_way.
		 */
		final void pay(boolean installed) {
			int payway = Integer.parseInt(orderInfo.get("pay_way").toString());
			orderInfo = put("context", context.getPackageName(), orderInfo);
			orderInfo = put("mch_sign", orderInfo.get("sign"), orderInfo);
			orderInfo = put("serial", serial, orderInfo);
			boolean next = check();
			if (next) {
				context.setRequestedOrientation(context.getRequestedOrientation());
				if (payway == 1) {
					if (installed) {/* 如果天下支付插件已存在，则调起插件支付，否则进行jar裸包支付； */
						req_from = "plugin";/* 请求模式：插件模式 */
						try {
							// The external class is loaded from the other package's context. It
							// needs a public (Activity, Handler, Handler) constructor and a
							// pay(LinkedHashMap) method that returns a String.
							Handler backwk = new PluginBackHandler(this);
							Class<?>[] clspm = new Class<?>[] { Activity.class, Handler.class, Handler.class }; /* 构造方法参数 */
							Class<?> dlgcls = loadSdkClass("cn.bravitor.sdk.plugin");
							Constructor<?> constructor = dlgcls.getConstructor(clspm);
							Object obj = constructor.newInstance(context, callback, backwk);
							Class<?>[] voidpm = new Class[] { LinkedHashMap.class }; /* 普通方法参数 */
							Method mthd = dlgcls.getMethod("pay", voidpm);
							mthd.setAccessible(true);
							service.log(token.toString());
							// A returned "error", or any exception including a null return, falls
							// back to the local plugin dialog with req_from reset to "jar".
							String tp = (String) mthd.invoke(obj, token);
							if (tp.equals("error")) {
								service.req_from = "jar";
								System.out.println("调用插件出错，进行jar包支付1");
								plugin = new plugin(context, orderInfo);
								plugin.show();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							service.req_from = "jar";
							System.out.println("调用插件出错，进行jar包支付2");
							plugin = new plugin(context, orderInfo);
							plugin.show();
						} catch (Exception e) {
							e.printStackTrace();
							service.req_from = "jar";
							System.out.println("调用插件出错，进行jar包支付3");
							plugin = new plugin(context, orderInfo);
							plugin.show();
						}
					} else { /* 裸包模式 */
						service.req_from = "jar";
						plugin = new plugin(context, orderInfo);
						plugin.show();
					}
				} else { /* WAP模式 */
					wapview = new web(context, orderInfo);
					wapview.show();
				}
			}
		}

		/**
		 * Shows a non-cancelable message dialog. An "error" type adds a second button that reports
		 * the problem, and the positive listener receives the code, type and tips.
		 */
		private void alert(String type, final String tips, final String code) {
			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage(tips).setPositiveButton("确定", new AlertPositiveListener(this, code, type, tips));
			if ("error".equals(type)) {
				builder.setNegativeButton("报告异常", new ReportErrorListener(this, tips));
			}
			Dialog alertDialog = builder.create();
			builder.setCancelable(false);
			alertDialog.show();
		}

		/**
		 * Returns true when the package manager knows the package; a null or empty name returns
		 * false without any lookup.
		 */
		private boolean installed(String packageName) {
			boolean hasInstalled = false;
			if (packageName != null && !"".equals(packageName)) {
				try {
					context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).equals("");
					hasInstalled = true;
				} catch (PackageManager.NameNotFoundException e) {
					hasInstalled = false;
				}
			}
			return hasInstalled;
		}

		private String version() {
			return VERSION + "";
		}

		private boolean cardstaus() {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断是否有SD卡
				return true;
			else
				return false;
		}

		/**
		 * Downloads an APK into config.PATH_APK on a worker thread and reports to handler:
		 * FLAG_LOADING with a percentage, 1 on completion, and -1 with an error text. The host URL
		 * is chosen by indexing config.URL_HOST with the order's mode.
		 */
		final void install(final String apk) {
			try {
				if (!cardstaus())
					throw new Exception("安装服务中断，请检查您的存储卡是否可用！");
				progress = new loading(context);
				progress = loading.createDialog(context, "加载中…【0%】");
				progress.setCloseable(true);
				progress.show();
				// Stored statically because the handler has no other way to know which file to
				// install after the download finishes.
				apktmp = apk;
				final String url = config.URL_HOST[Integer.parseInt(orderInfo.get("mode").toString())] + "/downloads/apk/" + apk;

				dlStop = false;
				final Thread _downloadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpURLConnection conn = null;
						try {
							File file = new File(config.PATH_APK, apk);
							file.getParentFile().mkdirs();
							conn = (HttpURLConnection) new URL(url).openConnection();
							conn.setConnectTimeout(5000);
							conn.connect();
							int total = conn.getContentLength();
							InputStream is = conn.getInputStream();
							FileOutputStream fos = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int count = 0;
							int len;
							while (!dlStop && (len = is.read(buf)) != -1) {
								fos.write(buf, 0, len);
								count += len;
								// The percentage is computed in long so that large files do not
								// overflow int; for example, 512000 of 1024000 bytes gives 50. An
								// unknown length (total <= 0) sends no progress updates.
								if (total > 0)
									handler.sendMessage(handler.obtainMessage(config.FLAG_LOADING, (int) ((long) count * 100 / total)));
							}
							fos.close();
							is.close();
							// A cancelled download still closes its streams but posts no
							// completion message.
							if (!dlStop)
								handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(-1, String.valueOf(e.getMessage())));
						} finally {
							if (conn != null)
								conn.disconnect();
						}
					}
				});
				_downloadThread.start();
				// The cancel handler receives the worker thread so the progress dialog can stop
				// the download.
				progress.setCancelHandler(new DownloadCancelHandler(this, _downloadThread));
				progress.show();
			} catch (Exception e) {
				// Errors raised before the thread starts, such as unmounted storage, go through
				// the same -1 path, which dismisses the dialog and shows a toast.
				Message msg = handler.obtainMessage(-1, "请检查您的存储卡是否可用！");
				handler.sendMessage(msg);
			}
		}

		/**
		 * Static and created when BravitorModel is first initialized, so it runs on that thread's
		 * looper. It updates or closes the progress dialog and launches the system installer for
		 * the finished APK.
		 */
		static Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						if(!dlStop){
							progress.dismiss();
							/* 安装远程下载的APK */
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(config.PATH_APK, apktmp)), "application/vnd.android.package-archive");
							context.startActivity(intent);
							// Only bravitor.apk tells the host, via FLAG_INSTALL_BRAVITOR, that
							// the installer screen was opened.
							if (apktmp.equals("bravitor.apk")) {
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								map.put("order_id", orderInfo.get("order_id"));
								map.put("result", "用户已下载完插件，跳到安装界面");
								Message msg2 = callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, map);
								callback.sendMessage(msg2);
							}
						}
					} else if (msg.what == config.FLAG_LOADING) {
						if(!dlStop){
							progress.setProgress("加载中…【" + msg.obj.toString() + "%】");/* 显示进度条 */
							progress.show();
						}
					} else {
						// Any other what, including -1, is treated as a failure; obj must be
						// non-null because it is appended to the toast text.
						progress.dismiss();
						String alt = "插件安装故障：" + msg.obj.toString();
						service.operate(4, alt);
					}
				}
			}
		};

		/**
		 * Asks whether to cancel the payment; the negative button only dismisses, and the positive
		 * listener receives the web view.
		 */
		private void confirmCloseWebView(final web wv) {
			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage("确定取消本次支付？").setPositiveButton("确定", new ConfirmCloseWebViewListener(this, wv)).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog alertDialog = builder.create();
			builder.setCancelable(false);
			alertDialog.show();
		}

		private static final int bgColor = Color.rgb(239, 239, 239);
		private static final int borderColor = Color.rgb(128, 128, 128);

		/**
		 * Picks the message and button labels for a config flag and shows a non-cancelable dialog.
		 * The positive choice goes to ConfirmPositiveListener, and the negative choice is handled
		 * inline below. An unmatched type shows an empty message with the default labels.
		 */
		final void confirm(final int type) {
			String tips = "";
			String btnNText = "暂不安装";
			String btnPText = "确定";
			if (type == config.FLAG_INSTALL_NEW) {/* 快捷版插件安装提示 */
				tips = "为保证您的交易安全，建议您您安装天下支付快捷版服务，若暂不安装将使用普通版支付！";
				btnNText = "使用普通版";
				btnPText = "安装快捷版";
			} else if (type == config.FLAG_UPDATE_FORCE || type == config.FLAG_UPDATE_AUTO) {/* 普通版服务升级提示 */
				tips = "天下支付服务升级了，为保证您的交易安全，需要您同步升级天下支付服务！\n\n点击确定，立即升级！";
				if (type == config.FLAG_UPDATE_FORCE) {
					btnNText = "取消升级";
				} else if (type == config.FLAG_UPDATE_AUTO) {
					btnNText = "使用旧版本";
				}
			} else if (type == config.FLAG_PAY_EXIT) {
				btnNText = "取消";
				btnPText = "确定";
				tips = "确定退出本次支付？";
			} else if (type == config.FLAG_INSTALL_ALIPAY) {/* 支付宝插件安装提示 */
				tips = "为保证您的交易安全，需要您安装支付宝支付服务，是否安装支付宝支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_TENPAY) {/* 财付通插件安装提示 */
				tips = "为保证您的交易安全，需要您安装财付通支付服务，是否安装财付通支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_UPPAY) {/* 银行卡插件安装提示 */
				tips = "为保证您的交易安全，需要您安装银行卡支付服务，是否安装银联卡支付插件？点击确定，立即安装！\n";
			} else if (type == config.FLAG_INSTALL_VOICE) {/* 语音搜索提示 */
				tips = "需要安装Google语音搜索插件才能使用语音功能，是否安装？点击确定，立即安装！\n";
			} else if (type == config.FLAG_UPDATE_JAR) {
				tips = "需要升级支付SDK服务才能使用此支付方式进行支付！\n";
				btnNText = "取消返回";
				btnPText = "报告异常";
			} else if (type == config.FLAG_REGET_RESULT) {/* 订单结果获取失败时的提示 */
				tips = "获取订单支付结果失败，请重新获取！";
				btnNText = "重新获取";
				btnPText = "其他方式";
			} else if (type == config.FLAG_CHANGE_PAYTYPE) {
				tips = "温馨提示：\n在未获知本次支付结果情况下，选择了其他支付方式进行支付，若此前的订单支付结果为成功的话，成功的金额将转到您的帐号余额里。是否确定选择其他支付方式？";
				btnNText = "确定";
				btnPText = "获取结果";
			} else if (type == config.FLAG_PAY_EXIT_TO_MAIN) {
				btnNText = "取消";
				btnPText = "确定";
				tips = "确定退出支付？";
			}
			dialog.Builder builder = new dialog.Builder(context);
			builder.setMessage(tips).setPositiveButton(btnPText, new ConfirmPositiveListener(this, type)).setNegativeButton(btnNText, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Case labels use config flags, so those fields must be compile-time
					// constants. INSTALL_NEW pays without the plugin, the update flags pay with
					// it, REGET_RESULT queries again, UPDATE_JAR closes the windows, and every
					// other type just dismisses.
					switch (type) {
					case config.FLAG_INSTALL_NEW:
						pay(false);
						break;
					case config.FLAG_UPDATE_AUTO:
					case config.FLAG_UPDATE_FORCE:
						pay(true);
						break;
					case config.FLAG_REGET_RESULT:
						web.regetOrderStatus();
						break;
					case config.FLAG_UPDATE_JAR:
						dialog(1);
						break;
					default:
						break;
					}
				}
			});
			Dialog alertDialog = builder.create();
			builder.setCancelable(false);
			alertDialog.show();
		}

		/**
		 * Closes any payment window, drops the stored wallet login unless remember is "Y", and
		 * posts the result to the host with result as the message what.
		 */
		final void tell(int result, String msg) {
			if (wapview != null)
				wapview.dismiss();
			if (plugin != null)
				plugin.dismiss();
			Object obj = service.operate(27, "r");
			String user = obj != null ? obj.toString() : null;
			// user returns a map on a valid login, so its text is neither "nologin" nor null only
			// in that case.
			if (!"nologin".equals(user) && user != null) {
				LinkedHashMap<String, String> user_info = new LinkedHashMap<String, String>();
				user_info.putAll((LinkedHashMap<String, String>) obj);
				if (!user_info.get("remember").equals("Y"))
					service.operate(27, "nologin");
			}
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("order_id", orderInfo.get("order_id"));
			// Only messages containing '%' are URL-decoded; for example, "a%20b" becomes "a b".
			map.put("result", msg.contains("%") ? URLDecoder.decode(msg) : msg);
			Message msg2 = callback.obtainMessage(result, map);
			callback.sendMessage(msg2);
		}

		/**
		 * Type 1 closes both the plugin and the web view when present. Type 2 acts by pay_way: "1"
		 * dismisses the plugin, and "2" queries the order status again. Other types do nothing.
		 */
		final void dialog(int type) {
			String payway = orderInfo.get("pay_way").toString();
			if (type == 1) {// 关闭 web 和 plugin 窗口
				if (plugin != null)
					plugin.dismiss();
				if (wapview != null)
					wapview.dismiss();
			} else if (type == 2) {
				if (payway.equals("1"))/* 插件支付 */
					plugin.dismiss();
				if (payway.equals("2"))/* wap支付 */
					web.regetOrderStatus();
			}
		}

		/**
		 * Returns the first non-loopback IPv4 address found across all interfaces, or null when
		 * there is none or enumeration fails.
		 */
		private String getLocalIpAddress() {
			try {
				ArrayList<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface ni : nilist) {
					ArrayList<InetAddress> ialist = Collections.list(ni.getInetAddresses());
					for (InetAddress address : ialist) {
						if (!address.isLoopbackAddress()) {
							String ipv4 = address.getHostAddress();
							if (InetAddressUtils.isIPv4Address(ipv4)) {
								return ipv4;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressLint("NewApi")
		private String serial() {
			String serial = "UnKnown";
			String type = "un";
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				serial = tm.getDeviceId();
				if (serial != null && serial != "") {
					type = "im";
				} else {
					serial = tm.getSimSerialNumber();
					if (serial != null && serial != "") {
						type = "sn";
					} else {
						serial = tm.getSubscriberId();
						if (serial != null && serial != "") {
							type = "is";
						} else {
							NetworkInterface netInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
							byte[] mac = netInterface.getHardwareAddress();
							serial = service.bytesToHex(mac);
							if (serial != null && serial != "") {
								type = "mc";
							} else {
								WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
								WifiInfo info = wifi.getConnectionInfo();
								serial = info.getMacAddress();
								if (serial != null && serial != "") {
									type = "wf";
								} else {
									serial = tm.getLine1Number();
									if (serial != null && serial != "") {
										type = "pn";
									} else {
										serial = "UnKnown";
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				serial = "UnKnown";
			}
			// Returns null when nothing was found or any lookup threw.
			return serial.equals("UnKnown") ? null : type + "-" + Integer.toHexString(serial.hashCode());
		}

		/**
		 * Collects model, OS release, SDK version, screen size, serial and hashed device
		 * identifiers, then returns the map's toString form, such as "{md=..., sv=...}". If any
		 * getter returns null, the exception is caught and the entries added so far are returned.
		 */
		private String phone() {
			LinkedHashMap<String, String> phone = new LinkedHashMap<String, String>();
			try {
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				String phonedm = dm.widthPixels + "|" + dm.heightPixels;
				String androidv = Build.VERSION.RELEASE;
				String modelv = Build.MODEL;
				phone.put("md", modelv);
				phone.put("sv", androidv);
				phone.put("av", version());
				phone.put("dm", phonedm);
				phone.put("sl", serial());
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				phone.put("pn", Integer.toHexString(tm.getLine1Number().hashCode()));
				phone.put("im", Integer.toHexString(tm.getDeviceId().hashCode()));
				phone.put("sn", Integer.toHexString(tm.getSimSerialNumber().hashCode()));
				phone.put("is", Integer.toHexString(tm.getSubscriberId().hashCode()));
				WifiManager wf = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifi = wf.getConnectionInfo();
				phone.put("wf", Integer.toHexString(wifi.getMacAddress().hashCode()));
				NetworkInterface netInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
				byte[] mac = netInterface.getHardwareAddress();
				phone.put("mc", Integer.toHexString(service.bytesToHex(mac).hashCode()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return phone.toString();
		}

		/**
		 * Sends an HTTP request and returns the whole body, with lines joined without separators.
		 * It returns the same fixed string when there is no network or when any step fails, so
		 * callers never receive null from it.
		 */
		private String request(String url, String type, String postdata) {
			HttpURLConnection conn = null;
			try {
				StringBuffer sb = new StringBuffer();
				if(net()==-1)
					return "YmU2MWY0ZWVmNjFhYmY5YzMxYjMxMzJmYzY3NjM3Mjc4YTEwNTMzNjdiYWFmNmY4ODQ5OGRjY2VjNGYxNjIxNDU3NmRhNGI2NzYxOTc3OGRlZjZlZjQ0YTc4NzRjYzVh";
				service.log(url + "?" + postdata);
				type = type.toUpperCase();
				URL u = null;
				try {
					u = new URL(url);
				} catch (java.net.MalformedURLException ex) {
					ex.printStackTrace();
				}
				conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod(type);
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.connect();
				// A body is written only when postdata is non-empty.
				if (!postdata.equals("")) {
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(postdata);
					dos.flush();
					dos.close();
				}
				DataInputStream dis = new DataInputStream(conn.getInputStream());
				InputStreamReader isr = new InputStreamReader(dis);
				BufferedReader reader = new BufferedReader(isr);

				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "YmU2MWY0ZWVmNjFhYmY5YzMxYjMxMzJmYzY3NjM3Mjc4YTEwNTMzNjdiYWFmNmY4ODQ5OGRjY2VjNGYxNjIxNDU3NmRhNGI2NzYxOTc3OGRlZjZlZjQ0YTc4NzRjYzVh";
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		/**
		 * Casts the object from b64.decodeToObject to a String, returning null when decoding
		 * throws an IOException or ClassNotFoundException.
		 */
		private String base64x(String data) {
			String ret = null;
			try {
				ret = (String) b64.decodeToObject(data);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return ret;
		}

		/**
		 * Adds req_from and a default token_id to the caller's map, encodes it with build,
		 * encrypts it natively as the data parameter, posts it, then trims and decrypts the reply.
		 * A mode index outside config.URL_API throws before the try, and operate turns that into
		 * null.
		 */
		private String api(LinkedHashMap<String, String> map) throws Exception {
			Integer modex = Integer.parseInt(orderInfo.get("mode").toString());
			String url = config.URL_API[modex];
			String html = null;
			try {
				map.put("req_from", "jar");
				if (!map.containsKey("token_id"))
					map.put("token_id", orderInfo.get("token_id"));
				String param = build(map);
				param = "data=" + nativeClass.ensign(param);
				html = request(url, "post", param);
				html = html.trim();
				html = nativeClass.design(html);
			} catch (Exception e) {
				e.printStackTrace();
				html = null;
				alert(null, "网络异常，请稍后重试！", null);
			}
			// Falls back to a code=6001 reply that result can parse, so callers always see a code
			// and a message.
			if (html == null)
				html = "code=6001&message=网络异常，请检查网络！";
			return html;
		}

		/**
		 * Sends the map, minus curl_url and curl_method, as a query to an arbitrary URL. Those two
		 * keys are removed from the caller's own map. request already handles its own failures, so
		 * the fallback text appears only when build or request throws.
		 */
		private String curl(LinkedHashMap<String, String> map) throws Exception {
			String url = map.get("curl_url");
			String method = map.get("curl_method");
			map.remove("curl_url");
			map.remove("curl_method");
			boolean timeout = false;
			String html = null;
			try {
				String param = build(map);
				html = request(url, method, param);
			} catch (Exception e) {
				e.printStackTrace();
				timeout = true;
			}
			if (timeout)
				html = "网络异常，请稍后重试！2";
			return html;
		}

		/**
		 * getIdentifier returns 0 when no resource of that type and name exists in the external
		 * package.
		 */
		private int sdkid(Resources resources, String resType, String resName) {
			return resources.getIdentifier(resName, resType, "cn.bravitor.sdk");
		}

		/**
		 * Uses the class loader of the external package's context; returns null when that package
		 * or class is absent.
		 */
		private Class<?> loadSdkClass(String className) {
			Class cls = null;
			try {
				cls = context().getClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return cls;
		}

		/**
		 * CONTEXT_INCLUDE_CODE gives the returned context a class loader for that package's code;
		 * the call throws NameNotFoundException when the package is not installed.
		 */
		private Context context() throws PackageManager.NameNotFoundException {
			return context.createPackageContext("cn.bravitor.sdk", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		}

		private String dup(Object data) {
			return data != null ? data.toString() : null;
		}

		/**
		 * Type 1 first closes any current dialog so two never stack, then shows a new one with
		 * default text for null or empty tips. Type 0 only closes. Any other type is ignored.
		 */
		private void progress(int type, String tips) {
			if (type == 1) {
				progress(0, tips);/* 先关闭当前进度位 type=0 */
				tips = (tips == null || "".equals(tips)) ? "正在处理, 请稍候…" : tips;
				progress = new loading(context);
				progress = loading.createDialog(context, tips);
				progress.setCloseable(true);
				progress.show();
			} else if (type == 0) {
				if (progress != null)
					progress.kill();/* 关闭当前等待显示 */
			}
		}

		/** processing 进度条控件*/
		private View setview(String tips) {
			// Builds a centred panel with a spinner, a divider line and the message; sizes are
			// fixed pixel values. Within this method, the local ProgressBar named progress shadows
			// the static loading field.
			tips = (tips == null || "".equals(tips)) ? "正在处理, 请稍候…" : tips;
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			LinearLayout main = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 20, 20, 20);
			main.setLayoutParams(lp);
			main.setBackgroundColor(bgColor);
			main.setOrientation(LinearLayout.VERTICAL);
			main.setGravity(Gravity.CENTER);
			TextView line = new TextView(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32));
			line.setBackgroundColor(bgColor);
			main.addView(line);

			ProgressBar progress = new ProgressBar(context);
			progress.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			TextView msg = new TextView(context);
			msg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			msg.setMinimumWidth(200);
			msg.setPadding(30, 0, 30, 20);
			LinearLayout llay = new LinearLayout(context);
			llay.setPadding(20, 30, 20, 12);
			TextView line1 = new TextView(context);
			line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
			line1.setBackgroundColor(borderColor);
			llay.addView(line1);
			msg.setText(tips);
			msg.setTextSize(21);
			msg.setTextColor(Color.BLACK);
			main.addView(progress);
			main.addView(llay);
			main.addView(msg);
			view.setMinimumWidth(200);
			view.addView(main);
			return view;
		}

		/**
		 * Parses "k=v&k=v" text; for example, "code=1&message=ok%21" gives {code=1, message=ok!}.
		 * A piece without exactly one '=' keeps its key with an empty value, so "a=b=c" stores a
		 * as "".
		 */
		private LinkedHashMap<String, String> result(String result) {
			String[] and = result.split("\\&");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			for (int i = 0; i < and.length; i++) {
				String tmp[] = and[i].split("\\=");
				if (tmp.length == 2)
					map.put(tmp[0], URLDecoder.decode(tmp[1]));
				else
					map.put(tmp[0], "");
			}
			// Guarantees code and message exist: if either is missing, code becomes -1 and message
			// carries the parsed map for diagnosis.
			if (!map.containsKey("code") || !map.containsKey("message")) {
				map.put("code", "-1");
				map.put("message", "连接服务器失败，请稍后重试！" + map.toString());
			}
			return map;
		}

		/**
		 * Writes keys and values in single quotes with no escaping; for example, {a=1, b=2} gives
		 * "{'a':'1','b':'2'}". The map must be non-empty: otherwise lastIndexOf returns -1 and
		 * substring throws, which operate turns into null.
		 */
		private String map2json(LinkedHashMap<String, String> map) {
			String string = "{";
			for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry e = (Map.Entry) it.next();
				string += "'" + e.getKey() + "':";
				string += "'" + e.getValue() + "',";
			}
			string = string.substring(0, string.lastIndexOf(","));
			string += "}";
			return string;
		}

		/**
		 * With type 1, converts a JSON array of objects into a list of ContentValues whose values
		 * are all strings. On a parse error, it returns the entries converted so far. Any other
		 * type returns null.
		 */
		private Object json(int type, String json) {
			List list;
			if (type == 1) {// json to arr/obj
				list = new ArrayList<ContentValues>();
				try {
					JSONArray lists = new JSONArray(json);
					int count = lists.length();// 取出数组的长度
					for (int i = 0; i < count; i++) {
						JSONObject jsonObj = lists.getJSONObject(i);
						ContentValues values = new ContentValues();
						Iterator<?> it = jsonObj.keys();
						while (it.hasNext()) {// 遍历JSONObject
							String key = it.next().toString();
							values.put(key, jsonObj.getString(key));
						}
						list.add(values);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;
			}
			return null;
		}

		/**
		 * Removing before putting moves an existing key to the end of the insertion order; for
		 * example, putting a into {a,b,c} gives {b,c,a}. The same map is returned.
		 */
		private LinkedHashMap<String, String> put(String k, String v, LinkedHashMap<String, String> o) {
			if (!o.containsKey(k))
				o.put(k, v);
			else {
				o.remove(k);
				o.put(k, v);
			}
			return o;
		}

	}

}

/*
 * Provides static Android helpers: pixel/dp/sp conversion from display density, free memory and
 * external storage in megabytes, connectivity checks, video duration and thumbnail extraction with
 * MediaMetadataRetriever, device and app version strings, lenient string parsing, permission and
 * SD card checks, and detection of CPU features and game engines. The only state is the log tag;
 * each method queries the system service, file or class it needs on every call. The video helpers
 * release their retriever in finally blocks and log failures, returning "00:00" or null rather
 * than throwing.
 */
package com.dordero.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {
    private static final String TAG = AndroidUtils.class.getSimpleName();

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

	/**
	 * Divides by density and adds 0.5 before truncating, which rounds non-negative values to
	 * nearest: 100px at density 3.0 gives 33.33+0.5, so 33.
	 */
	public static int    px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}
	/**
	 * 10dp at density 2.75 gives 27.5+0.5 = 28 after truncation.
	 */
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}

	public static int px2sp(Context context, float pxValue) {  
	    // Uses the display density, so the result matches px2dip for the same input.
	    final float fontScale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / fontScale + 0.5f);  
	} 
	
	public static int sp2px(Context context, float spValue) {  
	    final float fontScale = context.getResources().getDisplayMetrics().density;  
	    return (int) (spValue * fontScale + 0.5f);  
	}
    public static float getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        float mem = ((float) mi.availMem) / (1024 * 1024);
        return mem;
    }

    /**
     *
     * @param pathN
     * @return 以字节为单位
     */
    private static long getAvailableSize(String pathN) {
        StatFs stat = new StatFs(pathN);
        // restat refreshes the counts; both factors are widened to long before multiplying, so
        // 2,000,000 blocks of 4096 bytes gives 8,192,000,000 instead of wrapping around an int.
        stat.restat(pathN);
        return ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
    }

    /**
     *
     * @return 以M为单位
     */
    public static float getSDAvailableSize() {
        // Stays 0 when external storage is not mounted.
        float availableSize = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            availableSize = getAvailableSize(Environment.getExternalStorageDirectory().toString())
                    / (1024.0f * 1024.0f);
        }
        return availableSize;
    }
	
	/**
     * 网络是否连接成功
     *
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
        try {
            // Any exception while querying, including a null context, yields false.
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
	/**
	 * 是否为wifi连接 
	 * @param context
	 * @return
	 */
    public static boolean isWifiConnected(Context context) {  
       ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
       // Checks only the Wi-Fi network, whether or not it is the active one.
       NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
       return wifiNetworkInfo.isConnected();   
    } 
    
    /**
     * 得到视屏时长  如果出异常默认时长给00：00，避免以后出现异常影响功能
     * 出异常依然会执行finally
     * @param path
     * @return
     */
    public static String getMediaDuration(String path){
    	// Kept as the result whenever an exception is caught; an empty duration returns early, and
    	// finally still releases the retriever.
    	String time="00:00";
    	MediaMetadataRetriever retriever =new MediaMetadataRetriever();
    	try{
    	retriever.setDataSource(path);
    	String duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);  //时长 单位 毫秒
    	if(TextUtils.isEmpty(duration)){
    		return "00:00";
    	}
    	long mduration = Long.parseLong(duration);
    	// The metadata value is in milliseconds and is formatted by DateUtil.getCallTime.
    	time=DateUtil.getCallTime(mduration);
    	}catch(IllegalArgumentException ex){
    		LogUtils.e(TAG, "IllegalArgumentException = "+ex.getMessage());
    	}catch(RuntimeException ex){
    		LogUtils.e(TAG, "RuntimeException = "+ex.getMessage());
    	}catch(Exception ex){
    		LogUtils.e(TAG, "exception = "+ex.getMessage());
    	}finally{
    		try {
				retriever.release();
			} catch (Exception e) {
				LogUtils.e(TAG, "IllegalArgumentException = "+e.getMessage());
			}
    	}
    	return time;
    }
    public static String createVideoThumbnail(String filePath,float scale) {
		return createVideoThumbnail(filePath,scale,false);
    }
    public static String createVideoThumbnail(String filePath,boolean isShare) {
		// Share variant uses a fixed 0.5 scale.
		return createVideoThumbnail(filePath,0.5f,isShare);
    }
    /**
     * 以 HH:MM:SS 格式显示
     * @param duration 毫秒
     * @return
     */
    public static String formatDuration(long duration) {  
        // 3,725,000 ms gives 3725 s, so 01:02:05; hours are not wrapped, so 90,000 s prints
        // 25:00:00.
        long totalSeconds = duration / 1000;  
        int hour = (int) (totalSeconds / 3600);  
        int minute = (int) (totalSeconds % 3600 / 60);  
        int second = (int) (totalSeconds % 3600 % 60);  
        return String.format("%02d:%02d:%02d", hour, minute, second);   
    }
    
    public static Bitmap createVideoThumbnail(String filePath) {
    	Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();  //相当于MediaPlayer 
		try {
		    retriever.setDataSource(filePath);  
		    String time =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);  
		    long duration = Long.parseLong(time);
		    // The duration is in ms; multiplying by 1000 gives microseconds, so a 9000 ms video is
		    // sampled at 6,000,000 µs, two thirds in.
		    Bitmap frame = retriever.getFrameAtTime(duration * 1000 * 2/3);  
			Matrix matrix = new Matrix();
			// 图片缩放
			matrix.postScale(0.25f, 0.25f);
			// 构造缩略图
			Bitmap mBitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(),
					 frame.getHeight(), matrix, true);
			// The scaled copy is independent of frame, so the source frame is recycled to free its
			// memory.
			if(frame!=null){
				frame.recycle();
			}
			bitmap = mBitmap;
		}catch(IllegalArgumentException ex){
		} catch (RuntimeException ex) {
		}catch(OutOfMemoryError ex){
		} finally {
		    try {
                retriever.release();
            } catch (Exception e) {
            }
		} 
		if(bitmap==null){
			return null;
		}
		return bitmap;
	}


    /**
     * Takes the frame at two thirds of the video, scales it by the given factor and writes it as a
     * quality-100 JPEG beside the video, returning its path or null on any failure.
     */
    private static String createVideoThumbnail(String filePath, float scale,
                                               boolean sharePic) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever(); // 相当于MediaPlayer
        try {
            retriever.setDataSource(filePath);
            String time = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds converted to microseconds, the unit getFrameAtTime expects.
            long duration = Long.parseLong(time) * 1000; // us
            LogUtils.d(TAG, "createVideoThumbnail : video length = " + duration);
            Bitmap frame = retriever.getFrameAtTime(duration * 2 / 3);
            Matrix matrix = new Matrix();
            // 图片缩放
            matrix.postScale(scale, scale);
            // 构造缩略图
            Bitmap mBitmap = Bitmap.createBitmap(frame, 0, 0,
                    frame.getWidth(), frame.getHeight(), matrix, true);
            if (frame != null) {
                frame.recycle();
            }
            bitmap = mBitmap;
        } catch (IllegalArgumentException ex) {
            LogUtils.e(TAG, "IllegalArgumentException = " + ex.getMessage());
        } catch (RuntimeException ex) {
            LogUtils.e(TAG, "IllegalArgumentException = " + ex.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "IllegalArgumentException = " + e.getMessage());
            }
        }
        if (bitmap == null) {
            return null;
        }

        String thumbnailPath;
        if (sharePic) {
            // The regex strips the last extension: "/a/clip.mp4" gives "/a/clipjpg.jpg" here and
            // "/a/clip.jpg" below; a name without an extension, such as "/a/clip", just gets the
            // suffix.
            thumbnailPath = filePath.replaceFirst("\\.[^./]*$", "") + "jpg.jpg";
        } else {
            thumbnailPath = filePath.replaceFirst("\\.[^./]*$", "") + ".jpg";
        }

		FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(thumbnailPath);
            // FileOutputStream truncates an existing file, so an earlier thumbnail at the same
            // path is overwritten.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
			LogUtils.d("AndroidUtils", "pic is finish!");
		} catch (FileNotFoundException e) {
			LogUtils.e("FileNotFoundException!", "e = " + e.getMessage());
			// A null path tells the caller no thumbnail was written.
			thumbnailPath = null;
		} catch (IOException e) {
			LogUtils.e(TAG, "e = " + e.getMessage());
			thumbnailPath = null;
		} catch (OutOfMemoryError ex) {
			LogUtils.e("AndroidUtils", "OOM is Show ");
			thumbnailPath = null;
		} finally {
            // Closes the file stream, then the buffered stream; the buffer was flushed above, and
            // close errors are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return thumbnailPath;
    }
    
    /**
     * 获取手机型号
     * @return
     */
    public static String getPhoneInfo(){
    	String device = Build.MANUFACTURER;
    	String model = Build.MODEL;
    	// Gives "MANUFACTURER-MODEL"; String.valueOf turns a null manufacturer into "null".
    	StringBuilder sb = new StringBuilder(String.valueOf(device));
    	sb.append("-").append(model);
    	return sb.toString();
    }
    /**
     * 获取手机安卓系统版本号
     * @return
     */
    public static String getAndroidVersion(){
    	return Build.VERSION.RELEASE;
    }

    /**
	 * 返回整数值 不合法的话 返回0
	 * 
	 * @param num
	 * @return
	 */
	public static int toInt(String num) {
		// isDigitsOnly rejects signs and spaces, so "-5" gives 0; "99999999999" passes the check
		// but overflows int, and the caught NumberFormatException also gives 0.
		if (TextUtils.isEmpty(num) || !TextUtils.isDigitsOnly(num)) {
			return 0;
		}
		int value = 0;
		try {
			value = Integer.parseInt(num);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	public static boolean toBoolean(String bol){
		if(TextUtils.isEmpty(bol)){
			return false;
		}
		boolean value=false;
		try{
			// parseBoolean is true only for "true" in any letter case; every other string gives
			// false.
			value=Boolean.parseBoolean(bol);
		}catch(NumberFormatException e){
			
		}
		return value;
	}
	
	/**
	 * 网络是否可以上传
	 * @param context
	 * @return   是否有网络 以及该数据是否能被 非wifi 上传
	 */
	public static boolean checkNetWork(Context context,boolean canUpload){
		// On mobile data with canUpload false this returns false; on Wi-Fi canUpload is ignored.
		return (isConnect(context) && (isWifiConnected(context) || canUpload));
	}
	/**
	 * 获取应用程序版本号
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context){
		String appVersion;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returned when the package lookup throws, such as for a missing package.
            appVersion="unknown";
        }
		return appVersion;
	}
	
	/**
     * 判断应用是否拥有该权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        try{
            // Checks the permission for this process's own pid and uid.
            int perm = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            return perm == PackageManager.PERMISSION_GRANTED;
        }catch(SecurityException e){
            return false;
        }
    }
    
    /**
     * 判断是否有外部储存设备sdcard
     * @return
     */
    public static boolean hasSdcard() {
    	return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 判断系统版本是否支持录屏
     * 支持4.0及以上的版本
     * @return true : 支持
     */
    public static boolean isSysVersionSupported(){
    	// Version 4.0 is API 14, so API 14 and above is supported.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return false;
        }else{
            return true;
        }
    }
    
    public static boolean isArmeabiV7aNeon() {
    	// Reads /proc/cpuinfo through ShellUtils; a non-zero exit result means false.
    	ShellUtils.CommandResult execResult = ShellUtils.execCommand("cat /proc/cpuinfo", false, true);
    	if(execResult.result != 0){
    		return false;
    	}
    	String rs = execResult.successMsg;
    	
    	// Lines are split on "\r\n" only.
    	String[] cpuinfos = rs.split("\r\n");
        if (cpuinfos == null || cpuinfos.length == 0) {
            return false;
        }

        boolean isArmeabiV7a = false;
        // Uses only the first "CPU architecture" line, because of the break below.
        for (int i = 0; i < cpuinfos.length; ++i) {
            String info = cpuinfos[i].trim();
            String[] pStrings = info.split(":");
            // The line must split on ':' into exactly two parts, so a value holding another colon
            // is skipped.
            if (pStrings == null || pStrings.length != 2 || !"CPU architecture".equals(pStrings[0].trim())) {
            	continue;
            }
            
            try {
                String archStr = pStrings[1].trim();
                Pattern p = Pattern.compile("\\d*");
                Matcher m = p.matcher(archStr);
                String tmp = "";
                // Concatenates every digit run in the value: "7" gives 7 and "AArch64" gives 64,
                // both at least 7; a value with no digits leaves tmp empty, parseInt throws and
                // the result is false.
                while (m.find()) {
                    String group = m.group();
                    if (!TextUtils.isEmpty(group)) {
                        tmp += group;
                    }
                }
                int archNumber = Integer.parseInt(tmp);
                isArmeabiV7a = archNumber >= 7;
            } catch (NumberFormatException e) {
                isArmeabiV7a = false;
            }
            break;
        }
        
        boolean isNeon = false;
        // Uses only the first "Features" line; NEON counts as present when "neon" appears in any
        // letter case.
        for (int i = 0; i < cpuinfos.length; ++i) {
            String info = cpuinfos[i].trim();
            String[] pStrings = info.split(":");
            if (pStrings == null || pStrings.length != 2 || !"Features".equals(pStrings[0].trim())) {
            	continue;
            }

            try {
                String features = pStrings[1].trim();
                if (TextUtils.isEmpty(features)) {
                    isNeon = false;
                } else {
                	isNeon = false || features.toLowerCase().contains("neon");
                }
            } catch (NumberFormatException e) {
                isArmeabiV7a = false;
            }
            break;
        }

        LogUtils.i("isArmeabiV7a:" + isArmeabiV7a + ", isNeon:" + isNeon);

        // Both the architecture test and the NEON test must pass.
        return isArmeabiV7a && isNeon;
    }
    
    public static boolean isCocos2dx(){
    	boolean result = false;
    	try {
    		// Detects Cocos2d-x by loading its activity class; ClassNotFoundException is caught,
    		// leaving false.
    		Class c = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
    		if(c != null){
    			result = true;
    		}
    	}catch (Exception e){
    	}
    	return result;
    }
    
    public static boolean isUnity3d(){
    	boolean result = false;
    	try {
    		// Detects Unity by loading UnityPlayer; if the class is absent, the result stays
    		// false.
    		Class c = Class.forName("com.unity3d.player.UnityPlayer");
    		if(c != null){
    			result = true;
    		}
    	}catch (Exception e){
    	}
    	return result;
    }
}

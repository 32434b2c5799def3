/*
 * Static helpers that turn dates, epoch values and durations into strings, and parse fixed-format
 * strings back.
 */
package com.dordero.core.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {
	private static SimpleDateFormat sdf = null;
	private static String defFormat = "yyyy-MM-dd HH:mm:ss";// 默认日期格式

	public static String getNowDate(String format) {
		Date nowdate = new Date();
		String pattern = format;
		// format must not be null; an empty one falls back to defFormat.
		if (pattern.length()<=0){
			pattern=defFormat;
		}
		sdf = new SimpleDateFormat(pattern);
		return sdf.format(nowdate);
	}

	public static Long strToTimestamp(String time) {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		try {
			// Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f]; if parsing fails, the current time
			// in milliseconds is returned instead.
			ts = Timestamp.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts.getTime();
	}

	public static Date strToDate(String datestr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			 // Returns null when the text does not match the pattern.
			 date = sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatDate(long date, String format) {
		String pattern = format;
		if (pattern == null || pattern.length()<=0){
			pattern=" yyyy-MM-dd HH:mm:ss ";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// date is in seconds; the fallback pattern pads the result with one space on each
			// side.
			return sdf.format(date*1000);
		
	}

	public static String formatSec(Long sec) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The Long is read as milliseconds in GMT, so 3723000 gives 01:02:03, and whole days wrap
		// around.
		return sdf.format(sec);
	}
	
	public static String VideoUploadSec(Long sec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
		// Seconds are scaled to milliseconds and shown in the device's default time zone.
		return sdf.format(sec*1000);
	}
	
public static String getCallTime(long time) {
        
        // time is in milliseconds, and days are split off and dropped from the text. For example,
        // 3723000 gives 01:02:03, while 125000 gives 02:05 because the hour part is omitted when
        // it is zero.
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time / (60 * 60 * 1000) - day * 24);
        long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long sec = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        String result = "";
        if (hour > 0) {
            result = (hour < 10 ? "0" + hour : hour + "") + ":" + (min < 10 ? "0" + min : min + "") + ":" + (sec < 10 ? "0" + sec : sec + "");
        } else {
            result = (min < 10 ? "0" + min : min + "") + ":" + (sec < 10 ? "0" + sec : sec + "");
        }   
        return result;
    }

}

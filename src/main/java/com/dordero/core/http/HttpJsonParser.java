/*
 * Turns JSON response strings from the server into ParserResult objects, with one static method
 * for each kind of request, all reading the same envelope of result_code, result_msg and
 * result_data. Each method copies the code and message, sets parserSuccess from the code and,
 * where the payload matters, converts result_data into a User, ShareUrl, String or list of strings
 * stored with setObj. A JSONException from malformed text or a missing envelope key is caught and
 * becomes parserSuccess false, with the exception text as the message. The methods keep no state
 * and can be called in any order.
 */
package com.dordero.core.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordero.core.Constants;
import com.dordero.core.share.ShareUrl;
import com.dordero.core.share.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonParser {

	/**
	 * Keys of the JSON envelope that the parsers below look up.
	 */
	public static final String CODE = "result_code";
	public static final String MSG = "result_msg";
	public static final String DATA = "result_data";
	public static final String HOT_DATA = "result_data_hot";
	public static final String UPDATE_INFO = "update_info";
	public static final String DOWNLOAD_URL = "update_url";

	/**
	 * Any nonzero result_code counts as success, and then result_data must be present and is
	 * mapped into a User by Gson. A code of 0 gives parserSuccess false with no object. If
	 * result_data is missing when the code is nonzero, a JSONException is thrown, so the result is
	 * marked failed and its message is replaced by the exception text.
	 */
	public static ParserResult parseLoginResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				result.setParserSuccess(true);
				Gson gson = new Gson();
				User user = gson.fromJson(obj.getString(DATA), User.class);
				result.setObj(user);
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static ParserResult parseRepnishResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				result.setParserSuccess(true);
				// Unlike the login parser, a null or absent result_data still leaves parserSuccess
				// true, just with no object set.
				if(!obj.isNull(DATA)){
					Gson gson = new Gson();
					User user = gson.fromJson(obj.getString(DATA), User.class);
					result.setObj(user);
				}
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static ParserResult parseRegisterResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			// This early true is always overwritten below, either by the code check or by the
			// catch when a key is missing.
			result.setParserSuccess(true);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				Gson gson = new Gson();
				User user = gson.fromJson(obj.getString(DATA), User.class);
				result.setObj(user);
				result.setParserSuccess(true);
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static ParserResult parseGetFileIdResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				// result_data must be an object holding file_name, and that string becomes the
				// result object; for example {"result_data":{"file_name":"a.jpg"}} gives "a.jpg".
				JSONObject d = obj.getJSONObject(DATA);
				String fileId = d.getString("file_name");
				result.setParserSuccess(true);
				result.setObj(fileId);
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static ParserResult parseGetShareUrlResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			Gson gson = new Gson();
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				ShareUrl shareUrl = gson.fromJson(obj.getString(DATA), ShareUrl.class);
				result.setParserSuccess(true);
				result.setObj(shareUrl);
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}

	public static ParserResult parseGetStatusResult(String str){
		ParserResult result=new ParserResult();
		try {
			JSONObject obj=new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			// Here success only means the envelope parsed, because every code is accepted; callers
			// must test the code themselves.
			result.setParserSuccess(true);
			// The list is built only when the code equals FILES_SECTION_EXISTS and result_data is
			// present and not an empty string; each array entry is read as a string.
			if(result.getCode() == Constants.FILES_SECTION_EXISTS){
				if(obj.has(DATA) && !TextUtils.isEmpty(obj.getString(DATA))){
					JSONArray arr=obj.getJSONArray(DATA);
					List<String> mList=new ArrayList<String>();
					for (int i = 0; i < arr.length(); i++) {
						mList.add(arr.getString(i));
					}
					result.setObj(mList);
				}
			}
			// The optional integer under is_qiniu is stored separately as the hot object, whatever
			// the code is.
			if(obj.has("is_qiniu")){
				result.setHotobj(obj.getInt("is_qiniu"));
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	} 

	public static ParserResult parseUploadFileResult(String str){
		ParserResult result = new ParserResult();
		try {
			JSONObject obj = new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			if(result.getCode() != 0){
				result.setParserSuccess(true);
			}else{
				result.setParserSuccess(false);
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	/**
	 * Empty or null input returns straight away with code -1 and is never parsed. Otherwise
	 * parserSuccess is true whenever both envelope keys parse, so only the code carries the
	 * server's verdict.
	 */
	public static ParserResult parseUploadResult(String str){
		ParserResult result = new ParserResult();
		if(TextUtils.isEmpty(str)){
			result.setParserSuccess(false);
			result.setCode(-1);
			result.setMsg("");
			return result;
		}
		try {
			JSONObject obj = new JSONObject(str);
			result.setCode(obj.getInt(CODE));
			result.setMsg(obj.getString(MSG));
			result.setParserSuccess(true);
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}
	
	public static ParserResult parseUploadSwitch(String str){
		ParserResult result = new ParserResult();
		if(TextUtils.isEmpty(str)){
			result.setParserSuccess(false);
			result.setCode(-1);
			result.setMsg("");
			return result;
		}
		try {
			JSONObject obj = new JSONObject(str);
			int code = obj.getInt(CODE);
			String msg = obj.getString(MSG);
			result.setCode(code);
			result.setMsg(msg);
			// Only a code of exactly 1 counts as success here, while the other parsers accept any
			// nonzero code.
			if(code != 1){
				result.setParserSuccess(false);
			}else{
				result.setParserSuccess(true);
				// Any failure while reading result_data is swallowed so that it cannot undo the
				// success; the result then just has no object.
				try {
					if(!obj.isNull(DATA)){
						String uploadUrl = obj.getString(DATA);
						result.setObj(uploadUrl);
					}
				} catch (Exception e2) {
				}
			}
		} catch (JSONException e) {
			result.setParserSuccess(false);
			result.setMsg(e.toString());
		}
		return result;
	}
}

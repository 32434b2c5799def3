/*
 * Implements the user-account flow against the HTTP API at Constants.HOST, keeping the current
 * user in the static mUser inherited from Authorizer and persisting it through User.saveUser.
 * initAuthorizer runs initUser on a background thread; initUser logs in again when User.getUser
 * returns a saved user, and otherwise registers an anonymous account. Each request posts form
 * parameters, checks for HTTP 200, then parses the body with HttpJsonParser. A failed request or
 * parse clears mUser, except in replenishUserInfo, and either throws AuthorizerException or, for
 * autoRegister, returns null.
 */
package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.http.HttpJsonParser;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.http.HttpResult;
import com.dordero.core.http.ParserResult;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.SharedPreferencesUtils;
import com.dordero.core.utils.StatUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SdkAuthorizer extends Authorizer{
	private static final String TAG = SdkAuthorizer.class.getSimpleName();

	/**
	 * Set only in initUser; login reads it on success, so initUser must have run before login is
	 * called directly.
	 */
	private SharedPreferencesUtils mSharedPreferencesUtils;

	public void initAuthorizer(){
		// Network calls run off the calling thread and failures are only logged, so callers learn
		// the outcome through getUser or checkLogin.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					initUser();
				} catch (AuthorizerException e) {
					LogUtils.e(TAG, "initAuthorizer e.msg = "+e.getMessage());
				}
			}
		}).start();
	}

	public User initUser() throws AuthorizerException {
		mSharedPreferencesUtils = SharedPreferencesUtils.getInstance();
		mUser = User.getUser();
		// A saved user leads to login with its stored password; no saved user leads to
		// autoRegister, which returns null instead of throwing.
		return mUser != null ? login(mUser.getUsername(), mUser.getUserpwd())
				: autoRegister();
	}

	public boolean checkLogin(){
		// Reloads from stored data rather than trusting the in-memory value, and overwrites mUser
		// with what it finds.
		mUser = User.getUser();
		return mUser!=null;
	}

	public User autoRegister() {
		String url = Constants.HOST
				+ "/index.php?s=userapi/inser_user_uid";
		// Posts with no parameters; on success the parsed reply object is used as the new User.
		HttpResult result = HttpPostEntity.postEntity(url, null);
		if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
			LogUtils.d(TAG, "autoRegister : result.getCode()"
					+ result.getStatusCode());
			mUser = null;
			return mUser;
		}
		ParserResult parserResult = HttpJsonParser
				.parseRegisterResult(result.getReslut());
		if (!parserResult.isParserSuccess()) {
			LogUtils.d(TAG, "autoRegister : parserResult.getCode()"
					+ parserResult.getCode() + " parserResult.getMsg()"
					+ parserResult.getMsg());
			mUser = null;
			return mUser;
		}
		LogUtils.i(TAG, "autoRegister  baidu statistics anonymous_register");
		StatUtils.onEvent(LYCore.context,
				"youshixiu_anonymous_register", "anonymous_register");
		// Saved so that the next initUser finds this user and logs in instead of registering
		// again.
		mUser = (User) parserResult.getObj();
		mUser.saveUser();
		return mUser;
	}

	@Override
	public User login(String username, String userpwd) throws AuthorizerException{
		String url = Constants.HOST + "/index.php?s=user/logon";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		if (userpwd != null) {
			// A 32-character password is sent unchanged; any other length is first passed through
			// MD5Utils.getFileNameMd5. A null password leaves the field out.
			if(userpwd.length()==32){
				params.add(new BasicNameValuePair("userpwd", userpwd));
			}else{
				params.add(new BasicNameValuePair("userpwd", MD5Utils
						.getFileNameMd5(userpwd)));
			}
		}
		params.add(new BasicNameValuePair("isphone", "1"));
		HttpResult result = HttpPostEntity.postEntity(url, params);
		if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
			LogUtils.d(TAG, "login : result.getCode()" + result.getStatusCode());
			mUser = null;
			throw new AuthorizerException("网络未连接");
		}
		ParserResult parserResult = HttpJsonParser
				.parseLoginResult(result.getReslut());
		if (!parserResult.isParserSuccess()) {
			LogUtils.d(TAG, "login : parserResult.getCode()"
					+ parserResult.getCode() + " parserResult.getMsg()"
					+ parserResult.getMsg());
			mUser =  null;
			throw new AuthorizerException("登陆失败！ "+parserResult.getMsg());
		}
		// The first-login event is recorded once: firstLogin marks the preference before the stat
		// event is sent.
		if (mSharedPreferencesUtils.isFirstLogin(LYCore.context)) {
			LogUtils.i(TAG, "login  baidu statistics first account");
			mSharedPreferencesUtils.firstLogin(LYCore.context);
			// 自动登陆信息统计
			StatUtils.onEvent(LYCore.context,
					"youshixiu_login_account", "login_account");
		}
		mUser = (User) parserResult.getObj();
		mUser.saveUser();
		return mUser;
	}

	@Override
	public User replenishUserInfo(int id, String username, String nickname, String mail, String old_userpwd, String new_userpwd) throws AuthorizerException {
		String url = Constants.HOST
				+ "/index.php?s=userapi/edit_anonymous_user_data";
		List<NameValuePair> params_regitser = new ArrayList<NameValuePair>();
		params_regitser.add(new BasicNameValuePair("username", username));
		// Only the new password is hashed here; old_userpwd is sent exactly as the caller passes
		// it.
		params_regitser.add(new BasicNameValuePair("userpwd", MD5Utils
				.getFileNameMd5(new_userpwd)));
		params_regitser.add(new BasicNameValuePair("id", String.valueOf(id)));
		params_regitser.add(new BasicNameValuePair("email", mail));
		params_regitser.add(new BasicNameValuePair("nickname", nickname));
		params_regitser.add(new BasicNameValuePair("old_userpwd", old_userpwd));
		HttpResult result = HttpPostEntity.postEntity(url, params_regitser);
		if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
			LogUtils.d(TAG, "replenishUserInfo : result.getCode()"
					+ result.getStatusCode());
			throw (new AuthorizerException("网络未连接"));
		}
		ParserResult parserResult = HttpJsonParser
				.parseRepnishResult(result.getReslut());
		if (!parserResult.isParserSuccess()) {
			LogUtils.d(TAG, "replenishUserInfo : parserResult.getCode()"
					+ parserResult.getCode() + " parserResult.getMsg()"
					+ parserResult.getMsg());
			throw new AuthorizerException("补全用户信息失败！ "+parserResult.getMsg());
		}
		User user = (User)parserResult.getObj();
		// With no user object in the reply, the stored user is updated from the arguments, keeping
		// the hashed new password; otherwise the returned user replaces it.
		if(user ==  null){
			mUser = User.getUser();
			mUser.setUsername(username);
			mUser.setUserpwd(MD5Utils.getFileNameMd5(new_userpwd));
			mUser.setNickname(nickname);
			mUser.setMail(mail);
			mUser.saveUser();
		}else{
			mUser = user;
			mUser.saveUser();
		}
		return mUser;
	}


	@Override
	@Deprecated
	public User changePassword(String username, String newpwd, String oldPwd) {
		// Makes no request and returns the current user unchanged.
		return mUser;
	}

	@Override
	public void release() {
		// Persists the user before clearing the shared field, so a later initUser can log in
		// again.
		if (mUser != null){
			mUser.saveUser();
			mUser = null;
		}
	}
}

package com.dordero.core.share;

import com.dordero.core.utils.LogUtils;

public abstract class Authorizer {
    private static final String TAG = Authorizer.class.getSimpleName();

    private static Authorizer authorizer;
    /**
     * Shared by all instances and written by subclasses; null means no user is logged in or
     * registered.
     */
    protected static User mUser;

    /**
     * Returns the cached user without loading it, so this is null until initUser, checkLogin,
     * login or autoRegister sets it.
     */
    public static User getUser() {
        if(mUser!=null)
            LogUtils.d(TAG, "getUser user = "+ mUser.toString());
        return mUser;
    }

    protected Authorizer(){
    }

    /**
     * The first call always creates an SdkAuthorizer; every later call returns that same object.
     */
    public static Authorizer getInstance(){
        LogUtils.d(TAG, "Authorizer start getInstance");
        if (authorizer==null){
            authorizer = new SdkAuthorizer();
        }

        return authorizer;
    }

    /**
     * 初始化Authorizer
     */
    public abstract void initAuthorizer();

    /**
     * 用户初始化
     * @return
     * @throws AuthorizerException
     */
    public abstract User initUser() throws AuthorizerException;

    /**
     * 检查用户登录状态
     * @return
     */
    public abstract boolean checkLogin();

    /**
     * 用户登陆
     * @param username
     * @param userpwd
     * @return
     * @throws AuthorizerException
     */
    public abstract User login(String username,String userpwd) throws AuthorizerException;

    /**
     * 自动注册
     * @return
     */
    public abstract User autoRegister();

    /**
     * 修改密码
     * @param username
     * @param newpwd
     * @param oldPwd
     * @return
     */
    @Deprecated
    public abstract User changePassword(String username, String newpwd, String oldPwd);

    /**
     * 完善用户信息
     * @param id
     * @param username
     * @param nickname
     * @param mail
     * @param old_userpwd
     * @param new_userpwd
     * @return
     * @throws AuthorizerException
     */
    public abstract User replenishUserInfo(int id, String username, String nickname, String mail, String old_userpwd, String new_userpwd) throws AuthorizerException;

    /**
     * 释放用户相关类
     */
    public abstract void release();

}

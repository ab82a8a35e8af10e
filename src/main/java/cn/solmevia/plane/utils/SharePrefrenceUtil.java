/*
 * Singleton over the "saveInfo" preferences holding the first-use flag and a saved account name
 * and password. init must run before getInstance, which otherwise throws; the preferences and one
 * editor are static and shared, and each write commits synchronously.
 */
package cn.solmevia.plane.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceUtil {

    private static SharedPreferences sp = null;

    private static SharePrefrenceUtil mInstance = null;

    private static SharedPreferences.Editor editor = null;

    private static final String PREFERENCE_NAME = "saveInfo";

    private static final String SHARED_KEY_USER_SITUATION = "isFirstUse";

    private static final String SHARED_KEY_USER_NAME = "user_name";

    private static final String SHARED_KEY_USER_PWD = "user_pwd";

    private SharePrefrenceUtil(Context ctx) {
        // 创建sp对象
        SharePrefrenceUtil.sp = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 创建编辑器对象
        SharePrefrenceUtil.editor = sp.edit();
    }

    public synchronized static void init(Context ctx) {
        // Each call builds a new instance and replaces the static preferences and editor.
        mInstance = new SharePrefrenceUtil(ctx);
    }

    public synchronized static SharePrefrenceUtil getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("please init first");
        }
        return mInstance;
    }

    /**
     * 修改是否是第一次使用
     *
     * @param isFirstUser
     */
    public void setIsFirstUser(boolean isFirstUser) {
        SharePrefrenceUtil.editor.putBoolean(SHARED_KEY_USER_SITUATION, isFirstUser);
        SharePrefrenceUtil.editor.commit();
    }

    /**
     * 获取用户状态
     *
     * @return
     */
    public boolean getUseValue() {
        // Defaults to true, so a fresh install reads as first use until setIsFirstUser(false) is
        // committed.
        return sp.getBoolean(SHARED_KEY_USER_SITUATION, true);
    }

    /**
     * 保存账号信息
     *
     * @param
     */
    public void setUserInfo(String userName, String usePwd) {
        SharePrefrenceUtil.editor.putString(SHARED_KEY_USER_NAME, userName);
        SharePrefrenceUtil.editor.putString(SHARED_KEY_USER_PWD, usePwd);
        SharePrefrenceUtil.editor.commit();
    }

    /**
     * 获取用户账号
     *
     * @return
     */
    public String getUserName() {
        // Empty string when nothing is saved; getUserPwd does the same.
        return sp.getString(SHARED_KEY_USER_NAME, "");
    }

    /**
     * 获取用户密码
     *
     * @return
     */
    public String getUserPwd() {
        return sp.getString(SHARED_KEY_USER_PWD, "");
    }
}

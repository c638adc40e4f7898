package com.nornelor.nailstar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.toptechs.libaction.action.SingleCall;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.me.model.LoginValid;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;

/**
 * The logged-in account, kept in the "loginInfo" preferences. A user counts as logged in while a
 * user id is stored; logout clears them.
 */
public class LoginHelper {

    /**
     * How the user logged in.
     */
    public enum LoginFromType {
        PHONE, WEI_XIN, SINA_WEI_BO, QQ
    }

    private static final String LOGIN_PREFS = "loginInfo";
    /**
     * Values kept per user that outlive a logout, through putString/getString.
     */
    private static final String EXTRA_PREFS = "loginExtra";

    private static final String KEY_UID = "uid";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_LOGIN_FROM = "loginFrom";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PHOTO_URL = "photoUrl";
    private static final String KEY_TYPE = "type";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_SER_ACCOUNT = "serAccount";
    private static final String KEY_CHECK_STATUS = "checkStatus";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_HX_ID = "hxId";
    private static final String KEY_TX_LIVE_SIG = "txLiveSig";
    private static final String KEY_COMMODITY_NUM = "commodityNum";
    private static final String KEY_SER_PHONE = "serPhone";
    private static final String KEY_BALANCE = "balance";

    private static LoginHelper instance;

    private LoginHelper() {
    }

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return NailStarApplication.getApplication().getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences extraPrefs() {
        return NailStarApplication.getApplication().getSharedPreferences(EXTRA_PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !StringUtil.isEmpty(getLoginUserId());
    }

    /**
     * Runs the screen's call() at once when logged in; otherwise opens LoginAppActivity, and the
     * call runs after a successful login.
     */
    public void gotoLoginPage(BaseActivity activity) {
        SingleCall.getInstance()
                .addAction(activity)
                .addValid(new LoginValid(activity))
                .doCall();
    }

    /**
     * Stores the account after a login. userName is the phone number for a phone login.
     */
    public void saveLoginStatus(String userName, LoginFromType loginFromType, PersonInfo info) {
        SharedPreferences.Editor editor = prefs().edit()
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_LOGIN_FROM, loginFromType.name())
                .putString(KEY_UID, info.getUid())
                .putString(KEY_OPEN_ID, info.getOpenId())
                .putString(KEY_HX_ID, info.getHxId())
                .putString(KEY_TX_LIVE_SIG, info.getTxLiveSig());
        putInfo(editor, info);
        editor.commit();
    }

    /**
     * Refreshes the stored account from the Me tab's data.
     */
    public void saveInfo(PersonInfo info) {
        SharedPreferences.Editor editor = prefs().edit();
        putInfo(editor, info);
        editor.apply();
    }

    private void putInfo(SharedPreferences.Editor editor, PersonInfo info) {
        editor.putString(KEY_NICKNAME, info.getNickname())
                .putString(KEY_PHOTO_URL, info.getPhotoUrl())
                .putInt(KEY_TYPE, info.getType())
                .putString(KEY_SER_ACCOUNT, info.getSerAccount())
                .putString(KEY_CHECK_STATUS, info.getCheckStatus())
                .putString(KEY_PHONE_NUMBER, info.getPhoneNumber())
                .putInt(KEY_COMMODITY_NUM, info.getCommodityNum())
                .putString(KEY_SER_PHONE, info.getSerPhone())
                .putFloat(KEY_BALANCE, info.getBalance());
    }

    /**
     * Stores a changed nickname, avatar and type. Empty text values leave the stored ones as they
     * are.
     */
    public void setModifyInfo(PersonInfo info) {
        SharedPreferences.Editor editor = prefs().edit().putInt(KEY_TYPE, info.getType());
        if (!StringUtil.isEmpty(info.getNickname())) {
            editor.putString(KEY_NICKNAME, info.getNickname());
        }
        if (!StringUtil.isEmpty(info.getPhotoUrl())) {
            editor.putString(KEY_PHOTO_URL, info.getPhotoUrl());
        }
        editor.apply();
    }

    public void logout(Context context) {
        context.getApplicationContext().getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    public String getLoginUserId() {
        return prefs().getString(KEY_UID, "");
    }

    public String getLoginUserNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public String getLoginUserPhotourl() {
        return prefs().getString(KEY_PHOTO_URL, "");
    }

    public int getLoginUserType() {
        return prefs().getInt(KEY_TYPE, 0);
    }

    /**
     * The bound phone number, or the login name when the account data had none.
     */
    public String getLoginPhoneNumber() {
        String phoneNumber = prefs().getString(KEY_PHONE_NUMBER, "");
        return StringUtil.isEmpty(phoneNumber) ? prefs().getString(KEY_USER_NAME, "") : phoneNumber;
    }

    public String getCertificationState() {
        return prefs().getString(KEY_CHECK_STATUS, "");
    }

    /**
     * The customer-service phone number of the account data.
     */
    public String getSexPhone() {
        return prefs().getString(KEY_SER_PHONE, "");
    }

    public String getHxId() {
        return prefs().getString(KEY_HX_ID, "");
    }

    public void setHxId(String hxId) {
        prefs().edit().putString(KEY_HX_ID, hxId).apply();
    }

    public String getTxLiveSig() {
        return prefs().getString(KEY_TX_LIVE_SIG, null);
    }

    public void setTxLiveSig(String txLiveSig) {
        prefs().edit().putString(KEY_TX_LIVE_SIG, txLiveSig).apply();
    }

    /**
     * Number of items in the cart.
     */
    public int getCommodityNum() {
        return prefs().getInt(KEY_COMMODITY_NUM, 0);
    }

    public void setCommodityNum(int num) {
        prefs().edit().putInt(KEY_COMMODITY_NUM, num).apply();
    }

    public void addCommodityNum(int num) {
        setCommodityNum(getCommodityNum() + num);
    }

    /**
     * Never goes below 0.
     */
    public void removeCommodityNum(int num) {
        setCommodityNum(Math.max(0, getCommodityNum() - num));
    }

    public float getBalance() {
        return prefs().getFloat(KEY_BALANCE, 0);
    }

    public void setBalance(float balance) {
        prefs().edit().putFloat(KEY_BALANCE, balance).apply();
    }

    public void putString(String key, String value) {
        extraPrefs().edit().putString(key, value).apply();
    }

    /**
     * Null when nothing was stored under the key.
     */
    public String getString(String key) {
        return extraPrefs().getString(key, null);
    }
}

/*
 * Runs a third-party sign-in for one of three platforms through Umeng's getPlatformInfo and turns
 * the result into the listener's calls. The three public methods differ only in the SHARE_MEDIA
 * they pass to login(). Umeng's onStart leads to beginLoadData, and then exactly one of
 * loginSuccess or loginFail follows, depending on whether Umeng completes, errors or is cancelled.
 */
package com.nornelor.nailstar.util;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.me.model.entity.LoginData;

import java.util.Map;

/**
 * Signs in with WeChat, Weibo or QQ through Umeng and hands the third-party account to the
 * listener as LoginData.
 */
public class SocialLoginUtil {

    /**
     * @param <T> the account type handed over on success
     */
    public interface SocialLoginResultListener<T> {
        /**
         * Called from Umeng's onStart, before any result, so the screen can show a loading state.
         */
        void beginLoadData();

        void loginSuccess(T obj);

        /**
         * Receives both the error and the cancel cases; the two can only be told apart by the
         * message text.
         */
        void loginFail(String message);
    }

    private static SocialLoginUtil instance;

    private SocialLoginUtil() {
    }

    /**
     * Lazily creates the single shared instance. The instance holds no state, so sharing it across
     * screens carries nothing over between logins.
     */
    public static synchronized SocialLoginUtil getInstance() {
        if (instance == null) {
            instance = new SocialLoginUtil();
        }
        return instance;
    }

    public void weixinLogin(Activity activity, SocialLoginResultListener<LoginData> listener) {
        login(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    public void weiboLogin(Activity activity, SocialLoginResultListener<LoginData> listener) {
        login(activity, SHARE_MEDIA.SINA, listener);
    }

    public void qqLogin(Activity activity, SocialLoginResultListener<LoginData> listener) {
        login(activity, SHARE_MEDIA.QQ, listener);
    }

    /**
     * The listener is final because the anonymous Umeng callback captures it.
     */
    private void login(Activity activity, SHARE_MEDIA media, final SocialLoginResultListener<LoginData> listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                listener.beginLoadData();
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                LoginData loginData = new LoginData();
                // WeChat's unionid is the same across the maker's apps; the other platforms
                // give a uid.
                String unionId = data.get("unionid");
                // An empty or absent unionid falls back to uid. For example, data holding only
                // uid="123" gives a third user id of "123", and if both keys are missing the id is
                // null.
                loginData.setThirdUserId(StringUtil.isEmpty(unionId) ? data.get("uid") : unionId);
                // openid is copied as given, so it is null for a platform that does not return
                // that key.
                loginData.setOpenId(data.get("openid"));
                listener.loginSuccess(loginData);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                // getMessage() can be null, and the text then reads "登录失败: null".
                listener.loginFail("登录失败: " + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                listener.loginFail("登录已取消");
            }
        });
    }
}

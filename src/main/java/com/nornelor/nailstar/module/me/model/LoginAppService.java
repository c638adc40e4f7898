/*
 * Wraps login-related HTTP calls behind a lazily created singleton. Each method builds a URL or
 * body, gets the reply string from HttpClient, parses it as a JSON object and reads "result". Five
 * methods first pass the reply through checkCode, so a non-zero code reaches the caller as a
 * CommonException carrying the server's msg. Failures surface differently by method. Most turn IO
 * and JSON errors into a CommonException with the no-network text. queryPersonInfo lets IO errors
 * through. accountCheck and getHxId throw IOException for a non-zero code and let JSON errors
 * propagate.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.CommonException;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.model.entity.ThirdLogin;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机验证码登录、第三方登录、关联帐号、用户信息、环信 id。
 * Replies are JSON objects whose "code" is 0 on success; otherwise "msg" tells why, and is
 * passed on as the CommonException's message.
 */
public class LoginAppService {

    private static final String TAG = "LoginAppService";

    /**
     * Used for JSON parse failures as well as IO failures, so a malformed reply is reported as a
     * network problem.
     */
    private static final String NO_NETWORK_MSG = "网络不给力哦，请检查网络设置！";

    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance. The
     * object holds no other state.
     */
    private static LoginAppService instance;

    private LoginAppService() {
    }

    public static synchronized LoginAppService getInstance() {
        if (instance == null) {
            instance = new LoginAppService();
        }
        return instance;
    }

    /**
     * 获取验证码
     * @param phoneNumber 手机号
     */
    public void sendValidateCode(String phoneNumber) throws CommonException {
        try {
            // checkCode's CommonException is not caught here, so the server's msg reaches the
            // caller. Only IO or JSON failures become the no-network text.
            String stringResult = HttpClient.getJson(String.format(RequestUrl.GET_VILIDATE_CODE, phoneNumber));
            Log.e(TAG, "sendValidateCode stringResult" + stringResult);
            checkCode(new JSONObject(stringResult));
        } catch (IOException | JSONException e) {
            throw new CommonException(NO_NETWORK_MSG);
        }
    }

    /**
     * 手机号登录
     * @return 用户 id
     */
    public String phoneLogin(String phoneNumber, String validateCode) throws CommonException {
        // Sends phoneNumber and validateCode as a form-encoded body rather than JSON.
        RequestBody formBody = new FormBody.Builder()
                .add("phoneNumber", phoneNumber)
                .add("validateCode", validateCode)
                .build();
        try {
            String stringResult = HttpClient.post(RequestUrl.PHONE_LOGIN, formBody);
            Log.e(TAG, "phoneLogin stringResult" + stringResult);
            JSONObject jsonObject = new JSONObject(stringResult);
            checkCode(jsonObject);
            // A missing result object or uid raises a JSONException, which surfaces as the
            // no-network text.
            return jsonObject.getJSONObject("result").getString("uid");
        } catch (NoNetworkException | IOException | JSONException e) {
            throw new CommonException(NO_NETWORK_MSG);
        }
    }

    /**
     * 查询用户信息
     */
    public PersonInfo queryPersonInfo(String uid) throws NoNetworkException, IOException, CommonException {
        // The request sits outside the try, so IO and no-network errors reach the caller
        // unchanged. Only JSON errors become the server-error text.
        String stringResult = HttpClient.getJson(String.format(RequestUrl.QUERY_PERSONAL_INFO, uid));
        Log.e(TAG, "queryPersonInfo stringResult" + stringResult);
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            checkCode(jsonObject);
            return JsonUtil.json2obj(jsonObject.getString("result"), PersonInfo.class);
        } catch (JSONException e) {
            throw new CommonException("服务器异常, 请稍后重试");
        }
    }

    /**
     * 第三方登录
     */
    public ThirdLogin thirdLogin(LoginData loginData) throws CommonException, NoNetworkException {
        // Sends the same request as directLogin; both go through postThirdLogin.
        return postThirdLogin(loginData);
    }

    /**
     * 直接登录（第三方帐号已绑定时）
     */
    public ThirdLogin directLogin(LoginData loginData) throws CommonException, NoNetworkException {
        return postThirdLogin(loginData);
    }

    private ThirdLogin postThirdLogin(LoginData loginData) throws CommonException, NoNetworkException {
        try {
            // The body is loginData serialized to a JSON string. NoNetworkException is not caught
            // and propagates to the caller.
            String stringResult = HttpClient.post(RequestUrl.THIRD_LOGIN, JsonUtil.obj2json(loginData));
            Log.e(TAG, "thirdLogin stringResult" + stringResult);
            JSONObject jsonObject = new JSONObject(stringResult);
            checkCode(jsonObject);
            return JsonUtil.json2obj(jsonObject.getString("result"), ThirdLogin.class);
        } catch (IOException | JSONException e) {
            throw new CommonException(NO_NETWORK_MSG);
        }
    }

    /**
     * 关联已有帐号（手机号 + 验证码）
     * @return 用户 id
     */
    public String associateAccount(LoginData loginData) throws CommonException, NoNetworkException {
        try {
            String stringResult = HttpClient.post(RequestUrl.ACCOUNT_ASSOCIATE, JsonUtil.obj2json(loginData));
            Log.e(TAG, "associateAccount stringResult" + stringResult);
            JSONObject jsonObject = new JSONObject(stringResult);
            checkCode(jsonObject);
            // Returns result as a plain string, the user id, rather than mapping it to an object.
            return jsonObject.getString("result");
        } catch (IOException | JSONException e) {
            throw new CommonException(NO_NETWORK_MSG);
        }
    }

    /**
     * 检查第三方帐号是否需要绑定手机号
     * @return 1 需要绑定，0 已绑定
     */
    public int accountCheck(String thirdUserId, LoginHelper.LoginFromType type) throws NoNetworkException, IOException, JSONException {
        // WEI_XIN maps to "WX" and SINA_WEI_BO to "WEIBO". Every other value, including null, maps
        // to "QQ".
        String typeName = type == LoginHelper.LoginFromType.WEI_XIN ? "WX"
                : (type == LoginHelper.LoginFromType.SINA_WEI_BO ? "WEIBO" : "QQ");
        String url = String.format(RequestUrl.ACCOUNT_CHECK, thirdUserId, typeName);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "accountCheck stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // Bypasses checkCode. A non-zero code becomes an IOException and the server's msg is
        // discarded.
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return jsonObject.getInt("result");
    }

    /**
     * 获取环信 id
     */
    public String getHxId(String uid) throws NoNetworkException, IOException, JSONException {
        String stringResult = HttpClient.getJson(String.format(RequestUrl.GET_HX_ID, uid));
        JSONObject jsonObject = new JSONObject(stringResult);
        // Like accountCheck, a non-zero code becomes an IOException without the server's msg.
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return jsonObject.getString("result");
    }

    /**
     * A non-zero code becomes a CommonException carrying the server's msg.
     */
    private void checkCode(JSONObject jsonObject) throws JSONException, CommonException {
        // A reply without "code" throws JSONException, which the calling methods wrap or pass on.
        // A missing msg falls back to the generic server-error text.
        if (jsonObject.getInt("code") != 0) {
            throw new CommonException(jsonObject.optString("msg", "服务器异常, 请稍后重试"));
        }
    }
}

/*
 * Renames the account: sends uid and nickname as a form PUT, and only when the reply's code is 0
 * writes the new name into the given PersonInfo and stores it through LoginHelper.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoService {

    public void modifyNickName(String accountId, String nickName, PersonInfo info) throws IOException,
            NoNetworkException, JSONException {
        FormBody body = new FormBody.Builder().add("uid", accountId)
                .add("nickname", nickName)
                .build();
        String stringResult = HttpClient.put("https://home.app.example/vapi/v4/home/account/modify", body);
        Log.e("stringResult", stringResult);
        JSONObject root = new JSONObject(stringResult);
        // Any nonzero code throws before info is touched, so local state stays unchanged when the
        // server rejects the change.
        if (root.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        info.setNickname(nickName);
        LoginHelper.getInstance().setModifyInfo(info);
    }
}

/*
 * Updates fields of an account profile by sending PUT form requests to the vapi v4 modify
 * endpoint. Both methods send the account under the form key uid and read an integer code from the
 * JSON reply, where 0 means success. Unlike the list services, a non-zero code is returned as
 * false rather than thrown.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingService {

  /**
   * Sends the given photoPath string as the avatar form field. It returns true only when the
   * reply's code is 0, and does not update any local copy of the profile.
   */
  public boolean modifyPhoto(String accountId,String photoPath) throws IOException, NoNetworkException, JSONException {
    RequestBody formBody = new FormBody.Builder()
        .add("uid",accountId)
        .add("avatar",photoPath)
        .build();
    String stringResult = HttpClient.put("https://api.service.example/vapi/v4/home/account/modify",formBody);
    Log.e("stringResult", stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    // getInt throws JSONException when code is missing, so the caller then gets an exception
    // rather than false.
    int code = jsonObject.getInt("code");
    if (code == 0){
      return true;
    }else {
      return false;
    }
  }

  /**
   * Returns a boxed Boolean. Only the int type field of info is sent, formatted with
   * String.valueOf, so type 2 is sent as "2".
   */
  public Boolean modifyType(String accountId,PersonInfo info) throws IOException, NoNetworkException, JSONException {
    RequestBody formBody = new FormBody.Builder()
        .add("uid",accountId)
        .add("type",String.valueOf(info.getType()))
        .build();
    String stringResult = HttpClient.put("https://api.service.example/vapi/v4/home/account/modify", formBody);
    Log.e("stringResult", stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    int code = jsonObject.getInt("code");
    if (code ==0){
      // The whole PersonInfo object is passed to LoginHelper only after the server reports code 0,
      // so a rejected change leaves the helper's copy as it was.
      LoginHelper.getInstance().setModifyInfo(info);
      return true;
    }else {
      return false;
    }
  }



}

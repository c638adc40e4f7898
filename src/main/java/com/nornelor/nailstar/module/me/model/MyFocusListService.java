/*
 * Fetches one page of the teachers that an account follows. It builds a GET URL from the account
 * id and page, and checks the boolean resultStatus in the JSON envelope. It then maps resultData
 * into FocusTeacher objects with JsonUtil.json2list. A false status is thrown as an IOException.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.me.model.entity.FocusTeacher;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusListService {

  public List<FocusTeacher> loadFocusList(String accountId,int pageIndex) throws IOException, NoNetworkException, JSONException {
    // The method's pageIndex argument is sent under the query name pageNo, so pageIndex 3 yields
    // "pageNo=3".
    String url = String.format("https://api.service.example/api/v5/home/account/focus?accountId=%s&pageNo=%s", accountId, pageIndex);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    // getBoolean throws JSONException if resultStatus is absent, before the status check runs.
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<FocusTeacher> focusTeachers = JsonUtil.json2list(data, FocusTeacher.class);
      return  focusTeachers;
    }else {
      throw new IOException("Unexpected code");
    }
  }


}

/*
 * Posts feedback built from an AdviseRequest and reports success or failure through a
 * CommonResult. Response parsing problems never throw, while network errors from the post do.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.msg.model.entity.AdviseRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishAdviseService {

    private static final String TAG = PublishAdviseService.class.getSimpleName();

    public CommonResult publishAdvise(AdviseRequest adviseRequest) throws NoNetworkException, IOException {

        // The body carries five fields: accountId, type, content, picture and contactWay.
        Map map = new HashMap();
        map.put("accountId", adviseRequest.getAccountId());
        map.put("type", adviseRequest.getType());
        map.put("content", adviseRequest.getContent());
        map.put("picture", adviseRequest.getPicture());
        map.put("contactWay", adviseRequest.getContactWay());

        // This post sits outside the try, so NoNetworkException and IOException propagate to the
        // caller.
        String stringResult = HttpClient.post("https://api.backend.example/api/v5/home/feedback", JsonUtil.obj2json(map));

        Log.e(TAG, "stringResult" + stringResult);

        CommonResult commonResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            boolean resultStatus = jsonObject.getBoolean("resultStatus");
            // Only resultStatus is checked. On failure the server's errorMessage is stored and no
            // result data is set.
            if (resultStatus) {
                commonResult.setSuccess(true);
            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(jsonObject.getString("errorMessage"));
            }

        } catch (Exception e) {
            // A non-JSON body or a missing key gives failure with a fixed feedback message.
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("提交反馈失败");
        }

        return commonResult;
    }
}

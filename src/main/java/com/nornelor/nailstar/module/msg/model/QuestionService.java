/*
 * Fetches the common problems list as Question entities in one unpaged, stateless request.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.msg.model.entity.Question;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionService {

    private static final String TAG = QuestionService.class.getSimpleName();

    /**
     * The request takes no parameters and no page number, so the whole list comes back in one
     * response.
     */
    public List<Question> loadQuestionList() throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/commonProblems";

        String stringResult = HttpClient.getJson(API);

        Log.e(TAG, "stringResult" + stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        // A false resultStatus is raised as an IOException with the server's errorMessage.
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), Question.class);
    }
}

/*
 * Fetches one page of the fashion show list: it builds the paged URL, makes a blocking GET through
 * HttpClient, and maps resultData onto FashionShow objects when resultStatus is true, otherwise
 * throwing an IOException that carries the server's errorMessage.
 */
package com.nornelor.nailstar.module.article.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ### FashionShowService
 * <p>
 * 时尚秀Tab的Service
 * </p>
 *
 */

public class FashionShowService {
    private final static String TAG = "FashionShowService";

    public FashionShowService() {

    }

    /**
     * 加载更多时尚秀数据
     *
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<FashionShow> loadMoreFashionShowData(int pageNo) throws IOException, NoNetworkException, JSONException {
        // pageNo is printed in decimal, e.g. 3 gives ...fashionShows?pageNo=3.
        String url = String.format("https://api.service.example/api/v5/home/fashionShows?pageNo=%s", pageNo);

        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);

        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // A reply without a boolean resultStatus throws JSONException here, before any data is
        // read.
        boolean status = jsonObject.getBoolean("resultStatus");


        if (status) {
            String resultData = jsonObject.getString("resultData");

            return JsonUtil.json2list(resultData, FashionShow.class);

        } else {

            String errorMessage = jsonObject.getString("errorMessage");
            // A refused request surfaces as IOException with the server's text, the same type
            // callers get for network failures.
            throw new IOException(errorMessage);

        }
    }
}

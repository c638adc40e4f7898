/*
 * Supports publishing a picture. getStyleList loads the picture style list, and
 * uploadBeautifulPhoto posts the picture's URL, text and style ids as a form. Both read the reply
 * as a JSON envelope and turn a false resultStatus into an IOException carrying errorMessage. On
 * success, getStyleList maps resultData to a list, while the upload returns nothing.
 */
package com.nornelor.nailstar.module.photo.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPhotoService {

    private static final String TAG = "PhotoStyleService";

    /**
     * 获取分类列表
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public List<PhotoStyle> getStyleList() throws IOException, NoNetworkException, JSONException {
        String url = "https://service.example/api/v5/home/picture/styles";
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult",stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        // resultData is mapped as a JSON array, one PhotoStyle per element.
        return JsonUtil.json2list(jsonObject.getString("resultData"),PhotoStyle.class);

    }

    /**
     *上传美图
     * @param accountId
     * @param pictureUrl
     * @param styleId
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public  void uploadBeautifulPhoto(String accountId, String pictureUrl, String content,String styleId, boolean isShow, int homeStatus) throws IOException, NoNetworkException, JSONException {
        FormBody formBody;
        String url="https://service.example/api/v5/home/picture";
        // isShow only controls whether homeStatus is sent. False posts four fields, and true adds
        // homeStatus as text, e.g. 1 becomes "1". styleId is sent unchanged under the field name
        // styleIds.
        formBody=!isShow? new FormBody.Builder()
                .add("accountId",accountId)
                .add("pictureUrl",pictureUrl)
                .add("content",content)
                .add("styleIds",styleId)

                .build():new FormBody.Builder()
                .add("accountId",accountId)
                .add("pictureUrl",pictureUrl)
                .add("content",content)
                .add("styleIds",styleId)
                .add("homeStatus",homeStatus+"")

                .build();
        Log.e("PhotoStyleService","accountId"+accountId+"pictureUrl-"+pictureUrl+"styleId"+styleId);
        // Only text fields are posted, and the picture itself is referenced by pictureUrl.
        String stringResult=  HttpClient.post(url,formBody);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // A false status becomes an IOException, while a missing or non-boolean
        // field throws JSONException.
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            // Nothing is returned, so a completed call with no exception is the only sign of
            // success.
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }


}

/*
 * Wraps the teacher home page HTTP calls. Each method builds a request URL or a JSON body from its
 * arguments, sends it through HttpClient, and reads the reply envelope, whose resultStatus flag
 * decides between parsing resultData and failing. The read calls (teacher info, video and photo
 * pages, picture comments) return parsed entities or throw IOException. commitComment and
 * deleteComment fold reply failures into a CommonResult, while collectTeacher throws. Only the log
 * tag is kept across calls, so the methods can be called in any order.
 */
package com.nornelor.nailstar.module.index.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.index.model.entity.DakaInfo;
import com.nornelor.nailstar.module.index.model.entity.PhotoComment;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DakaHomePageService {

    private static final String TAG = "DakaHomePageService";

    /**
     * 加载老师信息
     *
     * @param teacherAccountId
     * @param accountId
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public DakaInfo loadDakaInfoData(String teacherAccountId, String accountId) throws IOException, NoNetworkException, JSONException {
        // Both ids go into the query through String.format without URL encoding, so a null id
        // becomes the literal text null in the URL.
        String url = String.format("https://home.beautyapp.example/api/v5/home/teacher/index?accountId=%s&userAccountId=%s", teacherAccountId, accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject baseStringResult = new JSONObject(stringResult);
        // A reply with resultStatus false becomes an IOException carrying the server's
        // errorMessage. A reply with no resultStatus key makes getBoolean throw JSONException.
        if (baseStringResult.getBoolean("resultStatus")) {
            // Only the resultData string is mapped to DakaInfo; the envelope fields are dropped.
            DakaInfo dakaInfo = JsonUtil.json2obj(baseStringResult.getString("resultData"), DakaInfo.class);
            return dakaInfo;
        } else {
            throw new IOException(baseStringResult.getString("errorMessage"));
        }
    }


    /**
     * 加载更多视频
     *
     * @param teacherAccountId
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadMoreVideo(String teacherAccountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        // pageNo is formatted with %s, so page 2 yields pageNo=2. The caller decides which page
        // number starts the list.
        String url = String.format("https://home.beautyapp.example/api/v5/home/teacher/topics?accountId=%s&pageNo=%s", teacherAccountId, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String newsslist = jsonObject.getString("resultData");
            // resultData is expected to be a JSON array, and each element is mapped to a Video.
            List<Video> videoList = JsonUtil.json2list(newsslist, Video.class);
            return videoList;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }
    /**
     * 加载更多图片
     *
     * @param teacherAccountId
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Photo> loadMorePhoto(String teacherAccountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        // Uses the same envelope handling as loadMoreVideo, against the pictures endpoint, and
        // maps each element to a Photo.
        String url = String.format("https://home.beautyapp.example/api/v5/home/teacher/pictures?accountId=%s&pageNo=%s", teacherAccountId, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String newsslist = jsonObject.getString("resultData");
            List<Photo> photoList = JsonUtil.json2list(newsslist, Photo.class);
            return photoList;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

    }

    /**
     * 加载评论
     *
     * @param teacherAccountId
     * @param accountId
     * @param pageNo
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public List<PhotoComment> loadComment(String teacherAccountId, String accountId, int pageNo) throws NoNetworkException, IOException, JSONException {
        // Unlike the other page loaders, this sends the teacher's id as teacherAccountId and the
        // viewer's id as accountId.
        String url = String.format("https://home.beautyapp.example/api/v5/home/teacher/picturesWithDiscussions?teacherAccountId=%s&accountId=%s&pageNo=%s", teacherAccountId, accountId, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String commentlist = jsonObject.getString("resultData");
            List<PhotoComment> photoCommentList = JsonUtil.json2list(commentlist, PhotoComment.class);
            return photoCommentList;
        } else {
            // On failure the server's errorMessage is not read, so callers only see the fixed text
            // Unexpected code.
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 图片点赞
     *
     * @param pictureId
     * @param accountId
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public void likePicture(int pictureId, String accountId) throws NoNetworkException, IOException, JSONException {
        // The map is serialized by JsonUtil into a JSON object body. For example, pictureId 15 and
        // accountId a1 give an object with exactly those two keys.
        Map<String, Object> formPho = new HashMap<>();
        formPho.put("pictureId", pictureId);
        formPho.put("accountId", accountId);
        Log.e(TAG ,"JsonUtil.obj2json(map)" + JsonUtil.obj2json(formPho));
        String stringResult = HttpClient.put("https://home.beautyapp.example/api/v5/home/teacher/picture/likeStatus", JsonUtil.obj2json(formPho));
        Log.e(TAG ,"stringResult" + stringResult);
        // The reply is only parsed, so a non-JSON body throws JSONException. resultStatus is not
        // checked, and nothing is returned to the caller.
        JSONObject jsonObject = new JSONObject(stringResult);
    }

    /**
     * 提交图片评论
     *
     * @param request
     * @return
     */
    public CommonResult commitComment(CommentRequest request) throws NoNetworkException, IOException {
        Map<String, Object> formBody = new HashMap<>();
        // Type 1 sends accountId, content and the request's articleId as pictureId. Every other
        // type sends pictureId from getPictureId, plus atAccountId and lastReplyTo.
        if(request.getType() == 1){
            formBody.put("accountId",request.getAccountId());
            formBody.put("pictureId",request.getArticleId());
            formBody.put("content",request.getContent());
        }else{
            formBody.put("accountId",request.getAccountId());
            formBody.put("atAccountId",request.getAtAccountId());
            formBody.put("pictureId",request.getPictureId());
            formBody.put("content",request.getContent());
            formBody.put("lastReplyTo",request.getLastReplyTo());
        }
        Log.e(TAG ,"formBody" + request.toString());
        Log.e(TAG ,"JsonUtil.obj2json(map)" + JsonUtil.obj2json(formBody));

        // Transport failures from post propagate as IOException or NoNetworkException because the
        // call sits outside the try. Only reading the reply is turned into a CommonResult.
        String result = HttpClient.post("https://home.beautyapp.example/api/v5/home/teacher/picture/comment", JsonUtil.obj2json(formBody));
        Log.e(TAG, "Commit video comment result:" + result);
        CommonResult baseResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("resultStatus")) {
                baseResult.setSuccess(true);
                // resultData arrives as a string holding an object, and its commentId becomes the
                // returned resultData; for example, a commentId of 88 gives "88".
                JSONObject resultData = new JSONObject(jsonObject.getString("resultData"));
                String commentId = resultData.getString("commentId");
                baseResult.setResultData(commentId);
            } else {
                baseResult.setSuccess(false);
                baseResult.setResultData("0");
                // The error text is read from msg here. If that key is missing, getString throws
                // and the catch below substitutes the generic message.
                baseResult.setErrorMessage(jsonObject.getString("msg"));
            }
        } catch (Exception ex) {
            // Any exception while reading the reply, such as malformed JSON or a missing
            // commentId, yields success false with resultData "0", so callers can test either
            // field.
            baseResult.setSuccess(false);
            baseResult.setErrorMessage("评论失败");
            baseResult.setResultData("0");
        }
        return baseResult;
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param accountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public CommonResult deleteComment(int commentId, String accountId) throws NoNetworkException, IOException, JSONException {
        // commentId is formatted as decimal text. The comment to delete is identified only by
        // query parameters; no body is sent.
        String url = String.format("https://home.beautyapp.example/api/v5/home/teacher/picture/comment?commentId=%s&accountId=%s", commentId, accountId);

        // As in commitComment, transport errors escape before the try, while reply parsing errors
        // below become a failed CommonResult.
        String stringResult = HttpClient.delete(url);

        Log.e(TAG, "stringResult" + stringResult);
        Log.e(TAG, "url" + url);
        CommonResult baseResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            if (jsonObject.getBoolean("resultStatus")) {
                baseResult.setSuccess(true);
            } else {
                baseResult.setSuccess(false);
                baseResult.setErrorMessage(jsonObject.getString("errorMessage"));
            }
        } catch (Exception ex) {
            baseResult.setSuccess(false);
            baseResult.setErrorMessage("删除评论失败");
        }
        return baseResult;
    }
    /**
     * Sends teacherAccountId and accountId as a JSON PUT. On success the whole reply envelope, not
     * just resultData, is mapped to CommonResult; a false status throws IOException with
     * errorMessage.
     */
    public CommonResult collectTeacher(String accountId, String teacherAccountId) throws NoNetworkException, IOException, JSONException {
        String url = "https://home.beautyapp.example/api/v5/home/teacher/focus";
        Map<String, Object> formPho = new HashMap<>();
        formPho.put("teacherAccountId", teacherAccountId);
        formPho.put("accountId", accountId);


        String stringResult = HttpClient.put(url, JsonUtil.obj2json(formPho));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            return JsonUtil.json2obj(stringResult, CommonResult.class);
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }


}

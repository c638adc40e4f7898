/*
 * Wraps one shared OkHttp client in static helpers that send GET, POST, PUT and DELETE requests
 * synchronously and return the response body as a string, plus a content-length probe and a file
 * download. The static initializer builds the client once, with 15-second timeouts and an
 * interceptor that can send every request to another origin, and passes it through
 * OkHttp3Instrumentation. Every request starts from commonRequestBuilder, which adds the platform
 * headers. The overloads differ only in HTTP method, body type and whether an accessToken header
 * is added. The string-returning helpers turn a transport failure or a non-2xx status into an
 * IOException with one of two fixed messages, so callers can tell these cases apart only by
 * message text.
 */
package com.veldavio.common.base.http;

import android.os.Build;
import android.util.Log;

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.veldavio.common.exception.NoNetworkException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All members are static, so the class has no per-instance state; the single client built below is
 * shared by every caller and thread.
 */
public class HttpClient {

    /**
     * Media type for the String-body overloads; RequestBody.create encodes the string with the
     * charset named here, so JSON text is sent as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set once by the static block below and not reassigned anywhere in this class; every request
     * method reads it.
     */
    private static OkHttpClient okHttpClient = null;

    static {
        // Each timeout is 15 seconds, but the read and write limits apply to each socket
        // operation, so a slow, steady transfer can take longer than 15 seconds overall.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS);
        // The system property nailstar.server (an origin such as http://127.0.0.1:18080) sends every
        // request to that server, path and query kept; unset, requests go where their URL says.
        builder.addInterceptor(chain -> {
            // The property is read on every request rather than once, so setting or clearing it at
            // runtime takes effect on the next call.
            String server = System.getProperty("nailstar.server");
            Request request = chain.request();
            if (server == null) return chain.proceed(request);
            // HttpUrl.get throws IllegalArgumentException when the property is not a well-formed
            // http or https URL, so a bad value makes every request fail here.
            HttpUrl origin = HttpUrl.get(server);
            return chain.proceed(request.newBuilder().url(request.url().newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()).build());
        });
        // builder is freshly constructed and non-null, so the instanceof test holds and the client
        // is always built through OkHttp3Instrumentation.build.
        okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttp3Instrumentation.build((OkHttpClient.Builder) builder);
    }
    /**
     * Exposes the shared client so other code can make calls with the same timeouts, interceptor
     * and instrumentation.
     */
    public static OkHttpClient getOkHttpClient(){
        return okHttpClient ;
    }

    /**
     * https+http+get请求
     * @param URL
     * @return
     */
    public static String getJson(String URL) throws IOException {
        // Plain GET with only the common headers. Every string-returning helper below follows the
        // same pattern: build the request, run it synchronously on the calling thread, return the
        // body on 2xx, and throw one of two fixed IOExceptions otherwise.
        Request.Builder builder = commonRequestBuilder().url(URL);
        // As with the client, the builder is non-null, so the request is always built through
        // OkHttp3Instrumentation.build.
        Request request = !(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build((Request.Builder) builder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            // okHttpClient is assigned in the static block, so the call is created through
            // OkHttp3Instrumentation.newCall.
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            // On the Android main thread, execute throws NetworkOnMainThreadException, a runtime
            // exception that the IOException catch below does not intercept, so callers must run
            // these helpers off the main thread.
            response = call.execute();
        } catch (IOException e) {
            // Any transport failure, such as DNS, connect, TLS or timeout, is logged and replaced
            // by the fixed no-network message. The original exception is not attached as the
            // cause, so only this log keeps its detail.
            Log.e("IOException",e.toString());

            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        // isSuccessful means a 2xx status. string() reads the whole body into memory and closes
        // the response, which is why only the failure branch closes it explicitly.
        if (response != null && response.isSuccessful()) {
            return response.body().string();

        } else {
            // A non-2xx response, e.g. 404 or 500, is closed to free its connection and reported
            // with the generic request-failed message; the status code and error body are dropped.
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }
    /**
     * https+http+getuser请求
     * @param URL
     * @return
     */
    public static String getJson(String URL, String accessToken) throws NoNetworkException, IOException {
        // Same GET with an accessToken header added. A null token makes addHeader throw
        // NullPointerException before anything is sent. Unlike the one-argument version, a
        // transport failure here is not logged.
        Request.Builder builder = commonRequestBuilder().addHeader("accessToken", accessToken).url(URL);
        Request request = !(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build((Request.Builder) builder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }
        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+post请求
     * @param URL
     * @param paramsJson
     * @return
     */
    public static String post(String URL, String paramsJson) throws NoNetworkException, IOException {
        // paramsJson is sent as-is; nothing here checks or serializes it, so the caller must pass
        // well-formed JSON text.
        RequestBody requestBody = RequestBody.create(JSON, paramsJson);
        Request.Builder requestBuilder = commonRequestBuilder().url(URL).post(requestBody);

        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            Log.e("IOException","IOException"+e.toString());

            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

         if (response != null && response.isSuccessful()) {
            return response.body().string() ;
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }


    public static String postFormBody(String URL, RequestBody requestBody, String accessToken) throws NoNetworkException, IOException {

        // Content-Type is added as an explicit header on top of whatever media type requestBody
        // carries. The target URL is logged at error level on every call.
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("Content-Type", "application/json")
                .addHeader("accessToken", accessToken).url(URL).post(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            Log.e("postFormBody","url"+URL);
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            Log.e("IOException","e"+e.toString());

            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string() ;
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }


    /**
     * okhttp+post请求,带accesstooken的请求
     * @param URL
     * @param paramsJson
     * @param accessToken
     * @return
     */
    public static String post(String URL, String paramsJson, String accessToken) throws NoNetworkException, IOException {
        // JSON POST with the accessToken header; failures map to the same two messages, without
        // logging.
        RequestBody requestBody = RequestBody.create(JSON, paramsJson);
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("accessToken", accessToken).url(URL).post(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
             return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    public static String postNoBody(String URL, String accessToken) throws NoNetworkException, IOException {
        // OkHttp's post() does not accept a null body, so an empty JSON body is used, and the
        // request goes out with zero length and an application/json type.
        RequestBody requestBody = RequestBody.create(JSON, "");
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("accessToken", accessToken).url(URL).post(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {

            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {

            return  response.body().string();

        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+put请求
     * @param requestBody
     * @return
     */
    public static String put(String url, RequestBody requestBody) throws NoNetworkException, IOException {
        // PUT with a caller-built body and no token. The four put overloads differ only in whether
        // the body is built from a JSON string and whether accessToken is added.
        Request.Builder requestBuilder = commonRequestBuilder().url(url).put(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+put请求
     * @param url
     * @param requestBody
     * @param accessToken
     * @return
     */
    public static String put(String url, RequestBody requestBody, String accessToken) throws NoNetworkException, IOException {
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("accessToken", accessToken).url(url).put(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+put请求
     * @param url
     * @param json
     * @param accessToken
     * @return
     */
    public static String put(String url, String json, String accessToken) throws NoNetworkException, IOException {
        // Builds the UTF-8 JSON body from the string as post does, then adds the token header.
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("accessToken", accessToken).url(url).put(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+put请求
     * @param url
     * @param json
     * @return
     */
    public static String put(String url, String json) throws NoNetworkException, IOException {
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request.Builder requestBuilder = commonRequestBuilder().url(url).put(requestBody);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+delete请求
     * @param url
     * @return
     */
    public static String delete(String url) throws NoNetworkException, IOException {
        // delete() with no argument sends DELETE with an empty body.
        Request.Builder requestBuilder = commonRequestBuilder().url(url).delete();
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }
    /**
     * okhttp+delete请求,带accesstoken的请求
     * @param url
     * @param accessToken
     * @return
     */
    public static String delete(String url, String accessToken) throws NoNetworkException, IOException {
        // Same DELETE with the accessToken header; a null token fails in addHeader.
        Request.Builder requestBuilder = commonRequestBuilder().addHeader("accessToken", accessToken).url(url).delete();
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
          return response.body().string() ;
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }

    /**
     * okhttp+post请求
     * @param url 请求的url地址
     * @param body 保存请求参数的RequestBody
     * @return 返回json字符串
     */
    public static String post(String url, RequestBody body) throws NoNetworkException, IOException {
        // POST with a caller-built body, such as a form or multipart body, whose own media type
        // sets Content-Type; no token header is added.
        Request.Builder requestBuilder = commonRequestBuilder().url(url).post(body);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        Response response = null;
        try {
            OkHttpClient okHttpClient = HttpClient.okHttpClient;
            Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
            response = call.execute();
        } catch (IOException e) {
            throw new IOException("当前无可用网络连接, 请检查网络设置");
        }

        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) response.close();
            throw new IOException("网络请求失败, 请稍后重试");
        }
    }
    /**
     * okhttp请求，获取文件长度
     * @param url
     * @return
     */
    public static long getFileLength(String url) throws NoNetworkException, IOException {
        // Sends a full GET, not a HEAD request, and uses only the Content-Length header. Unlike
        // the helpers above, an IOException from execute propagates unchanged, and a non-2xx
        // status throws with the response's toString in the message.
        Request.Builder requestBuilder = commonRequestBuilder().url(url);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        OkHttpClient okHttpClient = HttpClient.okHttpClient;
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
        Response response = call.execute();
        if (response.isSuccessful()) {
            // The call is cancelled before the body is read, so the file itself is not downloaded;
            // the headers are already parsed, so contentLength() still works. It returns -1 when
            // the server sends no Content-Length, e.g. with chunked transfer encoding.
            call.cancel();
            long length = response.body().contentLength();
            response.close();
            return length;
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }
    /**
     * okhttp请求
     * @param url
     * @param outputPath 文件下载后要保存的文件绝对路径的字符串
     */
    public static void download(String url, String outputPath) throws NoNetworkException, IOException {
        // Streams the body to outputPath without holding it in memory. Errors from execute
        // propagate unchanged, and a non-2xx status throws before any file is opened.
        Request.Builder requestBuilder = commonRequestBuilder().url(url).addHeader("Content-Type", "application/json");
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build((Request.Builder) requestBuilder);
        OkHttpClient okHttpClient = HttpClient.okHttpClient;
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) okHttpClient, request);
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        // The response is never closed directly on this path; closing this stream in the outer
        // finally releases the body.
        InputStream inputStream = response.body().byteStream();
        try {
            // FileOutputStream truncates an existing file at outputPath and needs its parent
            // directory to exist. If opening it fails, the outer finally still closes the input. A
            // failure partway through the copy leaves a partial file behind.
            FileOutputStream outputStream = new FileOutputStream(outputPath); //设置文件输出路径
            try {
                // Copies in 1 KiB chunks. read returns -1 only at end of stream, and each pass
                // writes len bytes, which can be fewer than 1024.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    private static String escapeHtml(String textStr) {
        return textStr;
    }
    /**
     * 设置通用的请求Builder
     */
    private static Request.Builder commonRequestBuilder() {
        // A fresh builder per call keeps headers from piling up across requests. Every helper
        // starts here, so each request carries x-platform: Android and x-platform-version set to
        // the OS release string, such as 13.
        Request.Builder builder = new Request.Builder();
        builder.addHeader("x-platform", "Android");
        builder.addHeader("x-platform-version", Build.VERSION.RELEASE);
        return builder;
    }
}

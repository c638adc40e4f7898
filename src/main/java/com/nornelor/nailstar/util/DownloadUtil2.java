/*
 * Downloads a URL to a file asynchronously, with one lazily created OkHttp client shared by every
 * call on the instance returned by get(). The request and the call are built through the APMS
 * OkHttp instrumentation wrappers, and enqueue returns at once. The OnDownloadListener is called
 * on OkHttp's callback thread: it receives progress percentages while the body is written, then
 * success with the saved file. It receives failure for network errors, for a non-successful
 * status, or for read and write errors.
 */
package com.nornelor.nailstar.util;

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于okhttp3的文件下载
 */
public class DownloadUtil2 {
    /**
     * Set by the first get() call, and returned by every later call, so they all share one client.
     */
    private static DownloadUtil2 downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil2 get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil2();
        }
        return downloadUtil;
    }

    private DownloadUtil2() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param saveDir 储存下载文件的目录
     * @param fileName 文件名
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir,final String fileName, final OnDownloadListener listener) {
        Request request = OkHttp3Instrumentation.build(new Request.Builder().url(url));
        OkHttp3Instrumentation.newCall(okHttpClient, request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // FileOutputStream overwrites any existing file of the same name in the directory.
                File file = new File(dir, fileName);
                try {
                    is = response.body().byteStream();
                    // Throwing here sends a non-2xx status to onDownloadFailed through the catch
                    // below, before any output file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the size is unknown, and then no progress is
                    // reported.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Progress is a whole percentage computed in float, so 1024 of 4096
                            // bytes gives 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                    }
                    // Success is reported only after the whole body has been written and flushed.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Close errors are swallowed so that a failure on the input stream still lets
                    // the output stream be closed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }

            }
        });
    }


    /**
     * onDownloading may fire many times before onDownloadSuccess or onDownloadFailed, and all
     * calls arrive off the thread that started the download.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File sucFile);

        /**
         * 下载进度
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}

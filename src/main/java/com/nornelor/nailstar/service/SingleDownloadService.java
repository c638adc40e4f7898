/*
 * onStartCommand passes a DownloadVideo to startDownload, which sets the static state and runs
 * download on a new thread. download resolves the URL and the target file, writes the record, and
 * streams the body to disk, asking for an HTTP range when part of the file is already there.
 * finish writes the final record state, clears the static fields, broadcasts, and stops the
 * service. That stop triggers onDestroy, which then sees downloading already false and sends no
 * PAUSE. When the service is stopped during a transfer, onDestroy sets paused and cancels call, so
 * the worker leaves without reporting FAILED.
 */
package com.nornelor.nailstar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.index.model.entity.DownloadVideo;
import com.nornelor.nailstar.util.VideoDownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one video at a time into the videos folder. Starting it with a "downLoadVideo" extra
 * starts or resumes that video (an existing partial file is continued); stopping the service
 * pauses it. Progress goes out as "download.progress.update.action" (videoId, progress in percent)
 * and state changes as "download.state.update.action" (videoId, downloadState: DOWNLOADING, PAUSE,
 * FAILED or DOWNLOADED). The state of each video is kept through VideoDownloadHelper.
 */
public class SingleDownloadService extends Service {

    private static final String TAG = SingleDownloadService.class.getSimpleName();

    public static final String PROGRESS_ACTION = "download.progress.update.action";
    public static final String STATE_ACTION = "download.state.update.action";

    /**
     * These are static so the state outlives any one service instance and can be read through the
     * static getters. They are volatile because the worker thread writes them while the main
     * thread reads them.
     */
    private static volatile boolean downloading;
    private static volatile String downloadingVideoId;
    private static volatile String downloadingVideoName;

    /**
     * onDestroy sets this on the main thread and the read loop polls it, which tells a pause apart
     * from a failure.
     */
    private volatile boolean paused;
    /**
     * Kept so that onDestroy can cancel the blocking request; cancelling makes the pending execute
     * or read throw on the worker thread.
     */
    private volatile Call call;

    public static boolean isDownloading() {
        return downloading;
    }

    public static String getDownloadingVideoId() {
        return downloadingVideoId;
    }

    public static String getDownloadingVideoName() {
        return downloadingVideoName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadVideo downloadVideo = intent == null ? null : (DownloadVideo) intent.getSerializableExtra("downLoadVideo");
        // One download at a time: a second request while one runs is ignored.
        if (downloadVideo == null || downloading) {
            // With START_NOT_STICKY the system does not recreate the service after its process is
            // killed, so an interrupted download waits for the next explicit start.
            return START_NOT_STICKY;
        }
        startDownload(downloadVideo);
        return START_NOT_STICKY;
    }

    private void startDownload(final DownloadVideo downloadVideo) {
        // The state is set on the calling thread before the worker starts, so an onStartCommand
        // that arrives right after already sees downloading as true and is ignored.
        downloading = true;
        paused = false;
        downloadingVideoId = downloadVideo.getVideoId();
        downloadingVideoName = downloadVideo.getVideoName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failing record update must not take the app down with the worker thread.
                try {
                    download(downloadVideo);
                } catch (Exception e) {
                    Log.e(TAG, "Download video failed. " + e);
                    // Clearing the flag and the id lets a later start be accepted; the service
                    // then stops.
                    downloading = false;
                    downloadingVideoId = null;
                    stopSelf();
                }
            }
        }).start();
    }

    private void download(DownloadVideo downloadVideo) {
        String videoId = downloadVideo.getVideoId();
        String url = downloadVideo.getVideoUrl();
        // When the request has an empty URL, the URL falls back to the stored record for the same
        // video id.
        if (StringUtil.isEmpty(url)) {
            DownloadVideo record = VideoDownloadHelper.getInstance().loadDownloadVideo(videoId);
            url = record == null ? null : record.getVideoUrl();
        }
        String ossKey = downloadVideo.getVideoOssKey();
        // Without an OSS key, the last path segment of the URL names the file: for .../v/abc.mp4
        // the file is abc.mp4.
        if (StringUtil.isEmpty(ossKey) && !StringUtil.isEmpty(url)) {
            ossKey = url.substring(url.lastIndexOf("/") + 1);
        }
        File dir = new File(Constant.NORNELOR_NAILSTAR_VIDEOS_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // When neither the key nor the URL gives a name, the file falls back to the video id plus
        // .mp4, so id 42 becomes 42.mp4 in the videos folder.
        File file = new File(dir, StringUtil.isEmpty(ossKey) ? videoId + ".mp4" : ossKey);
        // The path and status are set before the URL check, so finish records the path even when
        // the download ends as FAILED.
        downloadVideo.setFilePath(file.getAbsolutePath());
        downloadVideo.setDownloadStatus("DOWNLOADING");
        // If neither the request nor the record has a URL, the download fails at once without a
        // network call.
        if (StringUtil.isEmpty(url)) {
            finish(downloadVideo, "FAILED");
            return;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The whole size is stored first, so the screens can show the share of a partial file.
            if (downloadVideo.getFileSize() <= 0) {
                downloadVideo.setFileSize(HttpClient.getFileLength(url));
            }
            // The record is written before streaming starts, so the stored list already has the
            // size and path while the file is still partial.
            VideoDownloadHelper.getInstance().addOrUpdateRecord(downloadVideo);
            VideoDownloadHelper.getInstance().updateRecordStatus(videoId, file.getAbsolutePath(), "DOWNLOADING");
            sendState(videoId, "DOWNLOADING");

            // The bytes already on disk are the resume point. For example, 3000000 of 10000000
            // bytes on disk makes the request ask for bytes=3000000-.
            long start = file.exists() ? file.length() : 0;
            long total = downloadVideo.getFileSize();
            // A file that is already as large as the known size counts as complete, and no request
            // is made.
            if (total > 0 && start >= total) {
                finish(downloadVideo, "DOWNLOADED");
                return;
            }
            Request.Builder builder = new Request.Builder().url(url);
            if (start > 0) {
                builder.addHeader("Range", "bytes=" + start + "-");
            }
            call = HttpClient.getOkHttpClient().newCall(builder.build());
            // execute blocks this worker thread; a cancel from onDestroy makes it throw into the
            // catch below.
            Response response = call.execute();
            // A non-2xx code throws, so the catch marks the download FAILED. The response is
            // closed first to release the connection.
            if (!response.isSuccessful()) {
                response.close();
                throw new Exception("Unexpected code " + response.code());
            }
            // A server that ignores the range sends the whole file again.
            boolean append = response.code() == 206;
            // With a 200 the file is written from byte 0, because a FileOutputStream opened with
            // append false truncates it.
            if (!append) {
                start = 0;
            }
            if (total <= 0) {
                // When no size was stored or fetched, the total is the bytes already kept plus the
                // length this response reports.
                total = start + response.body().contentLength();
            }
            inputStream = response.body().byteStream();
            outputStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            // sum counts from the resume point, so progress covers the whole file and not just
            // this response.
            long sum = start;
            int lastProgress = -1;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                if (paused) {
                    // A pause returns without calling finish, so the PAUSE state set by onDestroy
                    // stands and the partial file stays. The finally block still closes both
                    // streams.
                    return;
                }
                outputStream.write(buffer, 0, len);
                sum += len;
                // The percent is computed in long arithmetic before the int cast: 3000000 * 100 /
                // 10000000 = 30. With no known total it stays 0.
                int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                // A progress broadcast goes out only when the whole percent changes, not once per
                // 8 KB buffer.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    sendProgress(videoId, progress);
                }
            }
            outputStream.flush();
            finish(downloadVideo, "DOWNLOADED");
        } catch (Exception e) {
            Log.e(TAG, "Download video failed. " + e);
            // A cancel from onDestroy also lands here; checking paused keeps the PAUSE state from
            // being overwritten with FAILED.
            if (!paused) {
                finish(downloadVideo, "FAILED");
            }
        } finally {
            // Each close failure is dropped on its own, so an error on one stream does not keep
            // the other one open.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void finish(DownloadVideo downloadVideo, String state) {
        // The record is updated before the static fields are cleared and the broadcast goes out,
        // so a receiver that reloads the record sees the final state.
        VideoDownloadHelper.getInstance().updateRecordStatus(downloadVideo.getVideoId(), downloadVideo.getFilePath(), state);
        downloading = false;
        downloadingVideoId = null;
        sendState(downloadVideo.getVideoId(), state);
        if ("FAILED".equals(state)) {
            // BaseActivity names the video in its dialog, so the name is cleared only afterwards.
            downloadingVideoName = downloadVideo.getVideoName();
        } else {
            downloadingVideoName = null;
        }
        // stopSelf leads to onDestroy, which finds downloading already false and sends no PAUSE.
        stopSelf();
    }

    private void sendProgress(String videoId, int progress) {
        Intent intent = new Intent(PROGRESS_ACTION);
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("videoId", videoId);
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }

    private void sendState(String videoId, String state) {
        Intent intent = new Intent(STATE_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("videoId", videoId);
        intent.putExtra("downloadState", state);
        sendBroadcast(intent);
    }

    /**
     * Stopping the service pauses the running download; the partial file stays for a later resume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a running download is paused. Once finish has run, downloading is false and nothing
        // more is sent.
        if (downloading) {
            // paused is set before the cancel, so the worker's catch sees it and skips FAILED.
            paused = true;
            // The id is copied before the fields are cleared, because the record update and the
            // broadcast below still need it.
            String videoId = downloadingVideoId;
            if (call != null) {
                call.cancel();
            }
            downloading = false;
            downloadingVideoId = null;
            downloadingVideoName = null;
            if (videoId != null) {
                VideoDownloadHelper.getInstance().updateRecordStatus(videoId, "PAUSE");
                sendState(videoId, "PAUSE");
            }
        }
    }
}

/*
 * Keeps a local SQLite record of video downloads in a video.db file under the videos directory,
 * reached through one lazily created shared instance. The constructor runs init, which creates the
 * directory and opens the database. It then either creates the table with a unique index on
 * VIDEO_ID or adds the VIDEO_URL column to an existing table. Callers add a row when a download
 * starts and later update its status or file path by VIDEO_ID. Rows are read back as DownloadVideo
 * objects, either one at a time or all of them, newest first.
 */
package com.nornelor.nailstar.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.index.model.entity.DownloadVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloadHelper {
    private static final String TAG = "DownloadVideoHelper";

    private static VideoDownloadHelper helper;

    /**
     * Shared handle opened by init; every query and update below goes through it.
     */
    private SQLiteDatabase database;

    /**
     * CREATE_TIME is filled in by SQLite with local time at insert and drives the newest-first
     * ordering of querySql.
     */
    private String createTableSql = "CREATE TABLE T_DOWNLOAD_VIDEO (" +
            "TOPIC_ID VARCHAR, " +
            "VIDEO_ID VARCHAR, " +
            "VIDEO_NAME VARCHAR, " +
            "VIDEO_OSS_KEY VARCHAR," +
            "VIDEO_URL VARCHAR," +
            "VIDEO_PREVIEW_URL VARCHAR, " +
            "FILE_PATH VARCHAR, " +
            "FILE_SIZE LONG, " +
            "DOWNLOAD_STATUS VARCHAR, " +
            "CREATE_TIME DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) NOT NULL)";

    /**
     * Placeholder order differs from the table's column order: VIDEO_URL comes last, so the
     * argument array in addOrUpdateRecord must list it last too.
     */
    private String addSql = "INSERT INTO T_DOWNLOAD_VIDEO(" +
            "TOPIC_ID, " +
            "VIDEO_ID, " +
            "VIDEO_NAME," +
            "VIDEO_OSS_KEY," +
            "VIDEO_PREVIEW_URL, " +
            "FILE_PATH, " +
            "FILE_SIZE, " +
            "DOWNLOAD_STATUS," +
            "VIDEO_URL) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)";

    private String updateStateSql = "UPDATE T_DOWNLOAD_VIDEO SET DOWNLOAD_STATUS = ? WHERE VIDEO_ID = ?";

    private String updateSql = "UPDATE T_DOWNLOAD_VIDEO SET FILE_PATH = ?, DOWNLOAD_STATUS = ? WHERE VIDEO_ID = ?";

    private String querySql = "SELECT * FROM T_DOWNLOAD_VIDEO ORDER BY CREATE_TIME DESC";

    private String deleteClause = "VIDEO_ID = ?";

    private String checkExistSql = "SELECT COUNT(VIDEO_ID) FROM T_DOWNLOAD_VIDEO WHERE VIDEO_ID = ?";

    /**
     * For tables created here, the unique index makes VIDEO_ID act as a key, so checkExistSql can
     * only count 0 or 1.
     */
    private String createIndexSql = "CREATE UNIQUE INDEX video_id_index ON T_DOWNLOAD_VIDEO (VIDEO_ID); ";

    private String queryRecordSql = "SELECT * FROM T_DOWNLOAD_VIDEO WHERE VIDEO_ID = ?";

    private VideoDownloadHelper() {
        try {
            init();
        } catch (Exception e) {
        }
    }

    private void init() {
        // The parent directory must exist before openOrCreateDatabase can create the file inside
        // it.
        new File(Constant.NORNELOR_NAILSTAR_VIDEOS_PATH).mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(Constant.NORNELOR_NAILSTAR_VIDEOS_PATH + "video.db", null);
        boolean tableExist = false;
        // Looks the table up in sqlite_master so creation runs only on a database without it.
        Cursor cursor = database.rawQuery("select count(*) as c from sqlite_master where type ='table' and name ='T_DOWNLOAD_VIDEO';", null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                tableExist = true;
            }
        }
        cursor.close();
        if (!tableExist) {
            // A freshly created table already has VIDEO_URL, so the ALTER branch is only reached
            // for existing tables.
            database.execSQL(createTableSql);
            database.execSQL(createIndexSql);
        } else {
            // Older databases lack the VIDEO_URL column; a failure here is swallowed by the constructor
            Log.e(TAG, "execSQL---------------------");
            database.execSQL("ALTER TABLE T_DOWNLOAD_VIDEO ADD VIDEO_URL VARCHAR");
        }
    }

    /**
     * Lazily builds the single instance on the first call; later calls return the same object and
     * share its database handle.
     */
    public static VideoDownloadHelper getInstance() {
        if (helper == null) {
            helper = new VideoDownloadHelper();
        }
        return helper;
    }

    /**
     * Updates only DOWNLOAD_STATUS when VIDEO_ID already exists, leaving the other stored fields
     * unchanged; a new row is inserted with status DOWNLOADING, whatever status the video object
     * holds.
     */
    public void addOrUpdateRecord(DownloadVideo video) {
        if (isExist(video.getVideoId())) {
            updateRecordStatus(video.getVideoId(), video.getDownloadStatus());
        } else {
            database.execSQL(addSql, new Object[]{
                    video.getTopicId(),
                    video.getVideoId(),
                    video.getVideoName(),
                    video.getVideoOssKey(),
                    video.getPreviewUrl(),
                    video.getFilePath(),
                    video.getFileSize(),
                    "DOWNLOADING",
                    video.getVideoUrl(),
            });
        }
    }

    /**
     * Stores where the file ended up together with the new status; when videoId is unknown no row
     * matches and nothing changes.
     */
    public void updateRecordStatus(String videoId, String filePath, String downloadStatus) {
        database.execSQL(updateSql, new Object[]{filePath, downloadStatus, videoId});
    }


    public void updateRecordStatus(String videoId, String downloadStatus) {
        database.execSQL(updateStateSql, new Object[]{downloadStatus, videoId});
    }

    /**
     * Returns every row newest first by CREATE_TIME, an empty list when the table is empty, and
     * null if the query or a column read fails.
     */
    public List<DownloadVideo> loadDownloadVideos() {
        try {
            List<DownloadVideo> videos = new ArrayList();
            Cursor cursor = database.rawQuery(querySql, null);
            while (cursor.moveToNext()) {
                DownloadVideo video = new DownloadVideo();
                video.setTopicId(cursor.getString(cursor.getColumnIndex("TOPIC_ID")));
                video.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
                video.setVideoName(cursor.getString(cursor.getColumnIndex("VIDEO_NAME")));
                video.setVideoOssKey(cursor.getString(cursor.getColumnIndex("VIDEO_OSS_KEY")));
                video.setPreviewUrl(cursor.getString(cursor.getColumnIndex("VIDEO_PREVIEW_URL")));
                video.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                video.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                video.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
                // Reading VIDEO_URL is guarded separately; the finally still adds the row if that
                // read fails, leaving the URL unset.
                try {
                    video.setVideoUrl(cursor.getString(cursor.getColumnIndex("VIDEO_URL")));
                } catch (Exception e) {
                } finally {
                    videos.add(video);
                }
            }
            cursor.close();
            return videos;
        } catch (Exception e) {
            return null;
        }
    }

    public void deleteRecord(String videoId) {
        database.delete("T_DOWNLOAD_VIDEO", deleteClause, new String[]{videoId});
    }

    /**
     * Returns the first row matching videoId, or null when none matches or the query fails; the
     * cursor is closed on every path.
     */
    public DownloadVideo loadDownloadVideo(String videoId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryRecordSql, new String[]{videoId});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                DownloadVideo video = new DownloadVideo();
                video.setTopicId(cursor.getString(cursor.getColumnIndex("TOPIC_ID")));
                video.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
                video.setVideoName(cursor.getString(cursor.getColumnIndex("VIDEO_NAME")));
                video.setVideoOssKey(cursor.getString(cursor.getColumnIndex("VIDEO_OSS_KEY")));
                video.setPreviewUrl(cursor.getString(cursor.getColumnIndex("VIDEO_PREVIEW_URL")));
                video.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                video.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                video.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
                try {
                    video.setVideoUrl(cursor.getString(cursor.getColumnIndex("VIDEO_URL")));
                } catch (Throwable e) {
                }
                return video;
            }
        } catch (Exception e) {
            // Failures are reported to Bugly as a caught exception instead of propagating to the
            // caller.
            CrashReport.postCatchedException(
                    new Exception("VideoDetailActivity loadDownloadVideo database.rawQuery  failed., errorMessage:" + e));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Counts rows with this VIDEO_ID; true sends addOrUpdateRecord to its update branch.
     */
    private boolean isExist(String videoId) {
        Cursor cursor = database.rawQuery(checkExistSql, new String[]{videoId});
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}

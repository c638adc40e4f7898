/*
 * Copies a video file into the shared gallery under DCIM/<package name>. On Android Q and later it
 * inserts a MediaStore row built by getVideoContentValues, streams the file into the returned Uri
 * through copyFileAfterQ, then sets IS_PENDING to 0 and broadcasts a scan request. Below Q it
 * copies the bytes straight into the public DCIM folder and asks MediaScannerConnection to index
 * the copy. Both paths print any exception and return false.
 */
package com.nornelor.nailstar.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class SaveHelp {


    /**
     * 保存视频到本地相册
     *
     * @param context   context
     * @param videoPath videoPath
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        // The runtime SDK level picks the path: MediaStore insertion from Q on, direct file
        // writing before it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, videoPath);
        } else {
            return saveVideoToAlbumAfterQ(context, videoPath);
        }
    }

    private static boolean saveVideoToAlbumAfterQ(Context context, String videoPath) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File file = new File(videoPath);
            // The values are built before the copy, so the SIZE they record is the source file's
            // length while it still exists.
            ContentValues nowVideoContentValues = getVideoContentValues(context, file, System.currentTimeMillis());
            Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, nowVideoContentValues);
            copyFileAfterQ(context, contentResolver, file, insertUri);
            nowVideoContentValues.clear();
            // The same ContentValues object is cleared and reused, so this update changes only the
            // IS_PENDING column.
            nowVideoContentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(insertUri, nowVideoContentValues, null, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean saveVideoToAlbumBeforeQ(Context context, String videoPath) {
        File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File sourcefile = new File(videoPath);
        // The file is written to DCIM/<package name>/<source name>. If that folder is missing,
        // it is created before the file is written.
        File dstFile = new File(destDir, context.getPackageName() + File.separator + sourcefile.getName());
        FileInputStream fileInputStream = null;
        BufferedOutputStream out = null;
        try {
            fileInputStream = new FileInputStream(sourcefile);
            // The return value of mkdirs is ignored. If the folder cannot be made, the
            // FileOutputStream constructor throws and the method returns false.
            dstFile.getParentFile().mkdirs();
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] bytes = new byte[1024];
            int position = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // count actually read, at most 1024 bytes.
            while ((position = fileInputStream.read(bytes)) > 0) {
                out.write(bytes, 0, position);
            }
            // Scanning is asynchronous and the empty callback ignores its result, so true is
            // returned before indexing finishes.
            MediaScannerConnection.scanFile(context, new String[]{dstFile.getAbsolutePath()},
                    new String[]{"video/*"}, (path, uri) ->
                    {});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The copy and the deletion happen only when both the device and the app's targetSdkVersion
     * are at Q or above.
     */
    private static void copyFileAfterQ(Context context, ContentResolver resolver, File file, Uri imageUri) throws IOException {
        // 如果是AndroidQ以下，该方法不会使用，不用在意内部代码是否会向下兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try (OutputStream out = resolver.openOutputStream(imageUri)) {
                Files.copy(file.toPath(), out);
            }
            // The source file is deleted after a successful copy, so the caller's videoPath no
            // longer exists afterwards.
            file.delete();
        }
    }

    public static ContentValues getVideoContentValues(Context context, File paramFile, long paramLong) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 这里的MediaStore.MediaColumns.RELATIVE_PATH会在目录下自己创建目录
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        values.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        // The MIME type is always video/mp4, whatever the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, TimeUtils.getNowMills());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, TimeUtils.getNowMills());
        values.put(MediaStore.Video.Media.DATE_ADDED, TimeUtils.getNowMills());
        // Before Q, this size is the only file information kept, because no RELATIVE_PATH is put.
        values.put(MediaStore.Video.Media.SIZE, paramFile.length());
        return values;
    }
}

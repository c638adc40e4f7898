package com.veldavio.common.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Saves the bitmap to filePath, creating its folder; JPEG for a .jpg/.jpeg name, PNG
     * otherwise.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || StringUtil.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String lower = filePath.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save bitmap to " + filePath + " failed: " + e);
            return false;
        }
    }

    /**
     * Saves the bitmap as fileName in the folder dirPath (with or without a closing separator).
     *
     * @return the path of the file written, or null when it could not be written
     */
    public static String saveBitMap(Bitmap bitmap, String dirPath, String fileName) {
        String filePath = new File(dirPath, fileName).getAbsolutePath();
        return saveBitmap(bitmap, filePath) ? filePath : null;
    }

    /**
     * Deletes path: a file is deleted, a folder is emptied (everything under it) but kept.
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                delFolder(child.getPath());
            } else {
                child.delete();
            }
        }
    }

    /** Deletes the folder with everything in it. */
    public static void delFolder(String folderPath) {
        delAllFile(folderPath);
        new File(folderPath).delete();
    }
}

/*
 * Sends each live log line to logcat under one shared tag. Once init has given it a file in the
 * app's files folder, it also appends the same line with a timestamp and a level letter. Before
 * init, lines go to logcat only.
 */
package com.nornelor.nailstar.module.live.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the live log: to logcat, and from init on also to live.log in the app's files folder,
 * which is started again once it passes 1 MB.
 */
public class LiveLogImpl {

    private static final String TAG = "NailLive";
    private static final long MAX_FILE_SIZE = 1024 * 1024;
    /**
     * Indexed by the android.util.Log level constants, VERBOSE 2 through ASSERT 7, so the first
     * two slots are unused. For example, INFO (4) maps to "I".
     */
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};

    private static File logFile;

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "live.log");
    }

    static void log(int level, String tag, String msg) {
        String line = tag + ": " + msg;
        Log.println(level, TAG, line);
        writeToFile(level, line);
    }

    /**
     * Synchronized so that lines from several threads neither interleave nor race on the size
     * check and delete.
     */
    private static synchronized void writeToFile(int level, String line) {
        if (logFile == null) {
            return;
        }
        // Checked before every write: once the file is just over 1 MB it is deleted, and the
        // append below starts a fresh one.
        if (logFile.length() > MAX_FILE_SIZE) {
            logFile.delete();
        }
        FileWriter writer = null;
        try {
            // The writer is opened in append mode and closed after each single line, so nothing
            // stays buffered between calls.
            writer = new FileWriter(logFile, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            writer.write(time + " " + LEVELS[level] + "/" + line + "\n");
        } catch (IOException e) {
            // A failed write is reported to logcat only; the caller never sees the error.
            Log.e(TAG, "Write live log failed. " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

/*
 * Holds one app-wide SharedPreferences file. init creates the single instance once from a context
 * and a file name, and getInstance then serves string and boolean reads and writes. Calling
 * getInstance before init throws.
 */
package com.veldavio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences in one SharedPreferences file, set up once by init at start.
 */
public class PreferenceManager {

    private static PreferenceManager instance;

    private final SharedPreferences preferences;

    private PreferenceManager(Context context, String name) {
        // Keeping the application context means the instance does not hold the caller's activity.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context, String name) {
        // A later init is ignored, even with another name, so the first file stays in use.
        if (instance == null) {
            instance = new PreferenceManager(context, name);
        }
    }

    /** Needs init to have run. */
    public static PreferenceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceManager.init was not called");
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}

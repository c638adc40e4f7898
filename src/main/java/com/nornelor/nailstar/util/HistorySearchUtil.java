/*
 * Each change reads the whole stored array into a list, edits the list in memory, and writes the
 * whole array back with apply. The disk write therefore happens in the background, while the next
 * read already sees the new value.
 */
package com.nornelor.nailstar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornelor.nailstar.NailStarApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords, oldest first, stored as a JSON array in the "searchHistory" preferences.
 */
public class HistorySearchUtil {

    private static final String PREFS_NAME = "searchHistory";
    private static final String KEY_HISTORY = "history";

    /**
     * The application context is used, so callers do not need to pass a Context.
     */
    private static SharedPreferences getPreferences() {
        return NailStarApplication.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static List<String> getHistorySearch() {
        List<String> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array. Text that cannot be parsed is logged, and the
            // list returned holds only the entries read before the error.
            JSONArray array = new JSONArray(getPreferences().getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A keyword searched again moves to the end, so it is listed as the newest.
     */
    public static void addHistorySearch(String keyword) {
        List<String> list = getHistorySearch();
        // remove(Object) drops the first match only. Because add always removes before adding,
        // keywords stay unique as long as they are added only here: adding b to [a, b, c] gives
        // [a, c, b].
        list.remove(keyword);
        list.add(keyword);
        save(list);
    }

    public static void removeHistorySearch(String keyword) {
        List<String> list = getHistorySearch();
        // Removing a keyword that is not in the list still rewrites the same array.
        list.remove(keyword);
        save(list);
    }

    public static void clearHistorySearch() {
        // This removes the key rather than writing [], and a later read still gets an empty list
        // through the default.
        getPreferences().edit().remove(KEY_HISTORY).apply();
    }

    private static void save(List<String> list) {
        getPreferences().edit().putString(KEY_HISTORY, new JSONArray(list).toString()).apply();
    }
}

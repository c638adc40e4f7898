/*
 * Thin static wrappers that report analytics events through Umeng's MobclickAgent, either with one
 * key-value attribute or with none.
 */
package com.nornelor.nailstar.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengStatisticsUtil {
    public static void sendUmengEvent(Context context, String key, String value, String eventId) {
        // Each call builds a fresh one-entry map, so only one attribute is sent per event.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void sendUmengEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}

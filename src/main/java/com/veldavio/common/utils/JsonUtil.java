package com.veldavio.common.utils;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * JSON to the entity classes and back, on Jackson. Every method returns null when the text or the
 * object cannot be mapped; the error is only logged. Properties the entity does not know are
 * skipped.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T json2obj(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "json2obj " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * @param json a JSON array of objects of the given class
     */
    public static <T> List<T> json2list(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            Log.e(TAG, "json2list " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * Same as json2list, for arrays of flat objects.
     */
    public static <T> List<T> simpleJson2list(String json, Class<T> clazz) {
        return json2list(json, clazz);
    }

    public static String obj2json(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e(TAG, "obj2json failed: " + e);
            return null;
        }
    }
}

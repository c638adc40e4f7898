package com.veldavio.common.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or no entries. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

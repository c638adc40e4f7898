package com.nornelor.nailstar.util;

import java.util.UUID;

public class UUIDUtil {

    /**
     * A random UUID without its dashes, used as file and object names.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

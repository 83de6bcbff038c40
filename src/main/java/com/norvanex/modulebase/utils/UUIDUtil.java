package com.norvanex.modulebase.utils;

import java.util.UUID;

public class UUIDUtil {

    /** A random UUID without dashes (32 hex digits), for unique file names. */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

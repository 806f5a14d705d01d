/*
 * Text helpers. getImageUrl prefixes relative server paths with api.IP_ADDRESS_ICON.
 */
package com.example.tianheng.tianheng.util;

import com.example.tianheng.tianheng.model.api;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * A server image path as a full URL; a URL that is already absolute is kept.
     */
    public static String getImageUrl(String path) {
        // Null or empty paths come back unchanged.
        if (isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A slash is added only when missing, so "upload/a.png" and "/upload/a.png" both give the
        // base followed by "/upload/a.png".
        return api.IP_ADDRESS_ICON + (path.startsWith("/") ? "" : "/") + path;
    }
}

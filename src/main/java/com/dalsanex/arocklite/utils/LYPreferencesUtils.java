/*
 * Reads and writes string values in one private preferences file.
 */
package com.dalsanex.arocklite.utils;

import android.content.Context;

/**
 * 请求头（TOKEN/UID/CLIENT/EXPIRY）的本地存储；value 为 null 即删除
 */
public class LYPreferencesUtils {
    private static final String REQUEST_HEADERS = "ly_request_headers";

    public static String getResquestHeaders(Context context, String key) {
        // Absent keys return null.
        return context.getSharedPreferences(REQUEST_HEADERS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putResquestHeaders(Context context, String key, String value) {
        // A null value removes the key. commit writes synchronously, and its success result is
        // ignored.
        context.getSharedPreferences(REQUEST_HEADERS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

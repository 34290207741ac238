package com.dalsanex.arocklite.utils;

public class LYStringUtil {

    /**
     * null、空白或 JSON 中的 "null" 都算空
     */
    public static boolean isNULL(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}

/*
 * Hashes a string's bytes, encoded with the given charset, using MD5. It returns 32 lowercase hex
 * characters, or null if the charset is unknown or origin is null.
 */
package com.torbelio.dream.util;

import java.security.MessageDigest;

/**
 * MD5 工具类
 */
public class MD5Util {

    public static String MD5Encode(String origin, String charsetName) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetName));
            return BinHexConversion.binaryToHexString(md).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * AES text encryption keyed by the MD5 of a string, with Base64 on both sides and null passed
 * through unchanged.
 */
package com.dalsanex.arocklite.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据库字段加密：AES/ECB（密钥为 key 的 MD5），同一明文总得到同一密文，可用于 where 比较
 */
public class LYEncryptUtil {

    public static String encrypt(String key, String text) throws Exception {
        if (text == null) {
            return null;
        }
        // Blocks are 16 bytes: 5 UTF-8 bytes pad to 16 cipher bytes, which Base64 shows as 24
        // characters.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        if (text == null) {
            return null;
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length gives a 128-bit AES key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}

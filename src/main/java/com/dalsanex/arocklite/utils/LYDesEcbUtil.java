/*
 * DES text encryption with Base64 output. encode throws on failure, while decodeValue swallows the
 * error.
 */
package com.dalsanex.arocklite.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding，密钥取字符串的前 8 个字节，密文为 Base64 文本
 */
public class LYDesEcbUtil {

    public static String encode(String key, String data) throws Exception {
        // 5 UTF-8 bytes pad to one 8-byte block, giving 12 Base64 characters; exactly 8 bytes pad
        // to 16.
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 解密失败时返回空串
     */
    public static String decodeValue(String key, String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec throws InvalidKeyException when the key has fewer than 8 UTF-8 bytes. Bytes
        // past the eighth are ignored.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}

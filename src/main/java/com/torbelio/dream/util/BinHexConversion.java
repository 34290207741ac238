/*
 * Turns bytes into uppercase hex text, two characters per byte. An empty array gives an empty
 * string.
 */
package com.torbelio.dream.util;

/**
 * 二进制与十六进制转换
 */
public class BinHexConversion {
    private static final String HEX = "0123456789ABCDEF";

    public static String binaryToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking after the shift removes sign extension, so byte -1 (0xFF) gives "F" then
            // "F".
            sb.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
        }
        return sb.toString();
    }
}

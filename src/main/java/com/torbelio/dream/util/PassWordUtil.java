/*
 * Passes the user name's default-charset bytes through BinHexConversion, then MD5Util with utf-8.
 */
package com.torbelio.dream.util;

public class PassWordUtil {

    public static String getPassWord(String userName){
        return MD5Util.MD5Encode(BinHexConversion.binaryToHexString(userName.getBytes()),"utf-8");
    }





}

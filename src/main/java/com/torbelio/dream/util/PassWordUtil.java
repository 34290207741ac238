package com.torbelio.dream.util;

public class PassWordUtil {

    public static String getPassWord(String passWord){
        return MD5Util.MD5Encode(BinHexConversion.binaryToHexString(passWord.getBytes()),"utf-8");
    }





}

/*
 * Reads and writes values in the private "userInfo" preferences file, including a first-start
 * flag.
 */
package com.torbelio.dream.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具方法
 */
public class SharedPreferencesUtils {
    public static final String SP_NAME = "userInfo";
    //存储内容 -首次开启
    public static final String FIRST_START = "first_start";


    public static void saveString(Context context,String key,
                                  String value){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before this method returns.
        sp.edit().putString(key,value).commit();
    }

    public static String getString(Context context,String key,String default_content){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        return sp.getString(key,default_content);
    }


    //设置安装后第一次打开
    public static  void setFirstStart(Context context,boolean is){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        sp.edit().putBoolean(FIRST_START,is).commit();
    }

    public static boolean isFirstStart(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // Returns true when the key was never written, so a fresh install reports a first start
        // until setFirstStart(context, false) is called.
        return sp.getBoolean(FIRST_START,true);
    }


}

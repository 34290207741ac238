/*
 * Holds shared constants: server base URLs, with BASIC_URL ending in "user!" so callers append an
 * operation name, plus string codes for group-field updates and change types.
 */
package com.torbelio.dream.util;

/**
 * 常量 类
 */
public class Const {

    public static final String BASIC_HTTP="http://sso.appsite.example";
    public static final String BASIC_HTTP_WEB="http://web.appsite.example";
    public static final String BASIC_URL=BASIC_HTTP+"/user/user!";
    public static final String BASIC_HTTP_URL="http://appsite.example/";


    public static final String GROUP_UPDATE_SHOW_NAME="1",GROUP_UPDATE_DES="2"
            ,GROUP_UPDATE_NICKNAME="3",GROUP_UPDATE_NOTICE="4";

    public static final String UPDATE_TYPE="update";
    public static final String UPDATE_TYPE_DELETE="delete";

    public static final String UPDATE_TYPE_CHANGE="change";


}

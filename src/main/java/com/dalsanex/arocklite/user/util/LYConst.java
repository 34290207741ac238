/*
 * Holds the server addresses and the WeChat and QQ app settings as public mutable statics, all
 * null until set. LYJsonToLoginUser prefixes avatar and album paths with BASE_FILE_URL, so that
 * value must be set before parsing a login.
 */
package com.dalsanex.arocklite.user.util;

/**
 * 接口常量类
 */
public class LYConst {

	/**
	 * 服务器地址
	 */
 	public static String BASE_URL;

 	/**
	 * 图片服务器地址
	 */
	public static String BASE_FILE_URL;

	/**
	 * 微信APP_ID
	 */
	public static String WX_APP_ID;
 
	/**
	 * 微信APP_SECRET
	 */
	public static String WX_APP_SECRET;

	/**
	 * QQ APP_ID
	 */
	public static String QQ_APP_ID;
 
	/**
	 * QQ APP_SECRET
	 */
	public static String QQ_APP_SECRET;

	public static String getBaseUrl() {
		return BASE_URL;
	}

	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}

	/**
	 * Callers join this directly to relative paths with no separator added. A trailing slash on
	 * the value, or a leading slash on the path, decides how the two parts meet.
	 */
	public static String getBaseFileUrl() {
		return BASE_FILE_URL;
	}

	public static void setBaseFileUrl(String baseFileUrl) {
		BASE_FILE_URL = baseFileUrl;
	}

	public static String getWxAppId() {
		return WX_APP_ID;
	}

	public static void setWxAppId(String wxAppId) {
		WX_APP_ID = wxAppId;
	}

	public static String getWxAppSecret() {
		return WX_APP_SECRET;
	}

	public static void setWxAppSecret(String wxAppSecret) {
		WX_APP_SECRET = wxAppSecret;
	}

	public static String getQqAppId() {
		return QQ_APP_ID;
	}

	public static void setQqAppId(String qqAppId) {
		QQ_APP_ID = qqAppId;
	}

	public static String getQqAppSecret() {
		return QQ_APP_SECRET;
	}

	public static void setQqAppSecret(String qqAppSecret) {
		QQ_APP_SECRET = qqAppSecret;
	}
}

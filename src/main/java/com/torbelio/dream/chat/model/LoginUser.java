/*
 * Holds the logged-in chat account's name and password in static fields shared by the whole
 * process.
 */
package com.torbelio.dream.chat.model;

/**
 * 当前登录的聊天帐号(登录名为用户id)
 */
public class LoginUser {

	private static String userName;
	private static String passWord;

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		LoginUser.userName = userName;
	}

	public static void setPassWord(String passWord) {
		LoginUser.passWord = passWord;
	}
}

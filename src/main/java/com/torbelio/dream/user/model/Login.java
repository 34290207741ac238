/*
 * Process-wide static holder for the signed-in user's details. Values last only as long as the
 * process and are shared by every caller.
 */
package com.torbelio.dream.user.model;

/**
 * 当前登录用户(登录时填入)
 */
public class Login {
	private static String phone;
	private static String password;
	private static String uId;
	private static String nickName;
	private static String photoUrl;
	
	public static String getPhone() {
		return phone;
	}
	public static void setPhone(String phone) {
		Login.phone = phone;
	}
	public static String getPassword() {
		return password;
	}
	public static void setPassword(String password) {
		Login.password = password;
	}
	/**
	 * The getter is spelled getuId, so lookups by bean naming must use that spelling.
	 */
	public static String getuId() {
		return uId;
	}
	public static void setuId(String uId) {
		Login.uId = uId;
	}
	/**
	 * Nickname has a setter but no getter in this class.
	 */
	public static void setNickName(String nickName) {
		Login.nickName = nickName;
	}
	public static String getPhotoUrl() {
		return photoUrl;
	}
	public static void setPhotoUrl(String photoUrl) {
		Login.photoUrl = photoUrl;
	}
}

/*
 * Reads and writes small chat and login state in one private SharedPreferences file named by
 * SETTINGS: the user currently chatted with, whether a chat is active, and login details packed
 * into one JSON string. saveLoginInfo stores that JSON through putLoginInfo. getLoginUserName and
 * getLoginPwd read it back through getLoginInfo and return null once isOutTime finds the saved
 * time more than ten days old. Every write uses commit, so the value is stored before the method
 * returns.
 */
package com.torbelio.dream.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.Date;

import org.json.JSONObject;

public class SharePreferenceUtil {
	private static final String SETTINGS = "chat_with";
	private static final String CHAT_IN = "chatIn";
	private static final String PASS = "password";
	private static final String NAME = "name";
	private static final String USER_NAME = "userName";
	private static final String TIME = "time";
	private static final String LOGIN_INFO = "login_info";

	public static String getChatToUserName(Context mContext) {
		SharedPreferences pfrs = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no chat partner has been saved.
		String userName = pfrs.getString(USER_NAME, "");
		return userName;
	}

	/**
	 * 保存当前与谁聊天
	 * 
	 * @param mContext
	 * @param chatToUserName
	 */
	public static void putChatToUserName(Context mContext, String chatToUserName) {
		SharedPreferences sprf = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sprf.edit();
		editor.putString(USER_NAME, chatToUserName);
		editor.commit();
	}

	private static String getLoginInfo(Context mContext) {
		SharedPreferences pfrs = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		String loginInfo = pfrs.getString(LOGIN_INFO, "");
		return loginInfo;
	}

	/**
	 * 保存登录信息
	 * 
	 * @param mContext
	 * @param loginInfo
	 */
	public static void putLoginInfo(Context mContext, String loginInfo) {
		SharedPreferences sprf = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sprf.edit();
		editor.putString(LOGIN_INFO, loginInfo);
		editor.commit();
	}

	/**
	 * 保存登录信息， 名，密码，时间
	 * 
	 * @param mContext
	 * @param name
	 * @param pwd
	 * @param time
	 */
	public static void saveLoginInfo(Context mContext, String name,
			String pwd, String time) {
		// time must be a decimal millisecond count, since isOutTime parses it with Long.valueOf; a
		// JSON error is only printed and leaves the stored value unchanged.
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put(NAME, name);
			obj.put(PASS, pwd);
			obj.put(TIME, time);
			putLoginInfo(mContext, obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String getLoginUserName(Context mContext) {
		String json = getLoginInfo(mContext);
		String name = null;
		if (LYStringUtil.isNULL(json) || isOutTime(mContext)) {
			name = null;
		} else {
			// Starting from "" means stored text that cannot be parsed, or lacks the name key,
			// yields "" rather than null; null is kept for missing or expired login info.
			name = "";
			try {
				JSONObject obj = new JSONObject(json);
				name = obj.getString(NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	public static String getLoginPwd(Context mContext) {
		String json = getLoginInfo(mContext);
		String password = null;
		if (LYStringUtil.isNULL(json) || isOutTime(mContext)) {
			password = null;
		} else {
			password = "";
			try {
				JSONObject obj = new JSONObject(json);
				password = obj.getString(PASS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return password;
	}

	private static boolean isOutTime(Context mContext) {
		boolean isOut = false; // 是否已经超时
		// 保存的是前一次登录的时间
		String json = getLoginInfo(mContext);
		// Any failure here, such as an empty string, a missing time key or a non-numeric value,
		// leaves isOut false, so such data counts as not expired.
		try {
			JSONObject obj = new JSONObject(json);
			String date = obj.getString(TIME);
			if (!LYStringUtil.isNULL(date)) {
				long time = Long.valueOf(date);
				long newTime = new Date().getTime();
				// 超过10天
				if ((newTime - time) > 10 * 24 * 60 * 60 * 1000) {
					isOut = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOut;
	}

	/**
	 * 返回是否正在聊天
	 * 
	 * @return
	 */
	public static boolean isChat(Context mContext) {
		SharedPreferences pfrs = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		boolean itIn = pfrs.getBoolean(CHAT_IN, false);
		return itIn;
	}

	/**
	 * 保存当前是否正在聊天
	 * 
	 * 
	 * @param isIn
	 */
	public static void setChat(Context mContext, boolean isIn) {
		SharedPreferences sprf = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sprf.edit();
		editor.putBoolean(CHAT_IN, isIn);
		editor.commit();
	}

}

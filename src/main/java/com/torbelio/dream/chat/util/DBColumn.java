/*
 * Holds the table and column names of two local database tables, one for chat sessions and one for
 * new-friend entries, as string constants so queries can share one spelling of each name.
 */
package com.torbelio.dream.chat.util;

public class DBColumn {

	/**
	 * 会话表的字段名之类
	 */
	public static final String SESSION_TABLE = "table_session";
	public static final String SESSION_ID = "id";
	public static final String SESSION_TO = "chat_to";
	public static final String SESSION_FRON = "chat_from";
	public static final String SESSION_GID = "group_id";
	public static final String SESSION_NICK = "nick_name";
	public static final String SESSION_AVATAR = "avatar";
	public static final String SESSION_CONTENT = "content";
	public static final String SESSION_DATE = "date";
	public static final String SESSION_NANME = "user_name";
	public static final String SESSION_CHAT_TYPE = "chat_type";
	public static final String SESSION_READ = "is_read";
	// 未读数
	public static final String SESSION_COUNT = "count";

	/**
	 * 新朋友表字段
	 */
	public static final String NEW_TABLE = "table_new_friend";
	/**
	 * The new-friend table reuses the names id, nick_name, avatar and user_name from the session
	 * table, so those constant pairs hold equal values.
	 */
	public static final String NEW_ID = "id";
	public static final String NEW_FROM = "new_from";
	public static final String NEW_NICK = "nick_name";
	public static final String NEW_AVATAR = "avatar";
	public static final String NEW_STATUS = "status";
	public static final String NEW_NANME = "user_name";

}

/*
 * Singleton SQLite helper holding one session table and one new-friend table for each logged-in
 * user, named by appending the user name. initWithName must run before any data method, since it
 * sets the table names and creates both tables. Every data method brackets its work with
 * openDatabase and closeDatabase. These share one writable handle through a reference count, so
 * overlapping callers use the same connection and only the last close shuts it. Inserts and
 * updates pass the session to ChatEMManager's send listener after writing.
 */
package com.torbelio.dream.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.model.Session;

import java.util.ArrayList;

//数据库帮助类
public class ChatDBHelper extends SQLiteOpenHelper {
	// 线程安全
	private int mOpenCounter = 0;
	/**
	 * The shared handle. It is opened through getWritableDatabase when the count goes from 0 to 1
	 * and closed when it drops back to 0.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static ChatDBHelper chatDbHelper;

	private static final String DB_NAME = "weichat_database";
	// 表名
	private String new_table;
	/**
	 * Set by initWithName to "table_session_" plus the user name, for example "table_session_u1".
	 * new_table gets "table_new_friend_" the same way.
	 */
	private String session_table;
	// 表版本
	private static final int DB_VERSION = 1;

	private ChatDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * 获取单例数据库
	 */
	public static synchronized ChatDBHelper getInstance(Context context) {
		// The first caller's Context is used to build the helper, and contexts passed in later
		// calls are ignored.
		if (chatDbHelper == null) {
			chatDbHelper = new ChatDBHelper(context, DB_NAME, DB_VERSION);
		}
		return chatDbHelper;
	}

	/**
	 * 取得写数据库
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// Example: two callers open, the count goes 1 then 2, and they share one handle. The first
		// close drops the count to 1 and leaves the handle open; the second reaches 0 and closes
		// it.
		mOpenCounter++;
		if (mOpenCounter == 1) {
			// Opening new database
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDatabase() {
		mOpenCounter--;
		if (mOpenCounter == 0) {
			// Closing database
			mDatabase.close();

		}
	}

	/**
	 * Tables are created per user in initDataBase instead, because their names depend on the user.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 初始化数据库进行表的创建和赋值
	 * 
	 * @param userName
	 */
	public void initWithName(String userName) {
		session_table = "table_session_" + userName;
		new_table = "table_new_friend_" + userName;
		initDataBase();
	}

	/**
	 * 初始化创建sessionlist表 newfriend 表
	 */
	private void initDataBase() {
		SQLiteDatabase db = openDatabase();
		String CREAT_SESSIONLIST_TABLE = "Create table IF NOT EXISTS "
				+ session_table + "(" + "id"
				+ " integer primary key autoincrement," + "group_id"
				+ " text," + "nick_name" + " text," + "user_name"
				+ " text," + "avatar" + " text," + "content"
				+ " text," + "chat_to" + " text," + "chat_from"
				+ " text," + "chat_type" + " text," + "date"
				+ " text," + "count" + " integer," + "is_read"
				+ " text" + ");";
		String CREATE_NEWFRIEND_TABLE = "Create table IF NOT EXISTS "
				+ new_table + "(" + "id"
				+ " integer primary key autoincrement," + "nick_name"
				+ " text," + "user_name" + " text," + "avatar"
				+ " text," + "new_from" + " text," + "status"
				+ " integer" + ");";

		// IF NOT EXISTS leaves existing tables and rows in place when initWithName runs again for
		// the same user.
		db.execSQL(CREAT_SESSIONLIST_TABLE);
		db.execSQL(CREATE_NEWFRIEND_TABLE);

	}
	
	/**
	 * Upserts by user name. A lookup first decides between insertSession and updateSession.
	 */
	public boolean insertSessionToDB(Session s) {
		
		
		Session session = getSessionByUserName(s.getUserName());
		
		if (session == null) {
			
			return insertSession(s);
		} else {
			return updateSession(s);
		}
		
	}

	/**
	 * 插入会话数据
	 * 
	 * @param s
	 * @return
	 */
	private boolean insertSession(Session s) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("group_id", s.getgId());
		values.put("nick_name", s.getNickName());
		values.put("user_name", s.getUserName());
		values.put("avatar", s.getAvatar());
		values.put("content", s.getContent());
		values.put("chat_to", s.getChatTo());
		values.put("chat_from", s.getChatFrom());
		values.put("chat_type", s.getChatType());
		values.put("date", s.getTime());
		values.put("count", s.getCount());
		values.put("is_read", s.isHasRead());
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so i > 0 reports success.
		long i = db.insert(session_table, null, values);
		
		closeDatabase();
		// 通知会话列表刷新
		ChatEMManager.getInstance().getChatMsgSendListener().sendSession(s);

		return i > 0;

	}

	/**
	 * 更新会话信息
	 * 
	 * @param s
	 * @return
	 */
	public boolean updateSession(Session s) {
		SQLiteDatabase db = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("group_id", s.getgId());
		values.put("nick_name", s.getNickName());
		values.put("user_name", s.getUserName());
		values.put("avatar", s.getAvatar());
		values.put("content", s.getContent());
		values.put("chat_to", s.getChatTo());
		values.put("chat_from", s.getChatFrom());
		values.put("chat_type", s.getChatType());
		values.put("date", s.getTime());
		values.put("count", s.getCount());
		values.put("is_read", s.isHasRead());
		// Every row with this user name is overwritten, the user_name column included, with the
		// session's values.
		String whereClause = "user_name = ?";
		String[] args = new String[] { s.getUserName() };
		long i = db.update(session_table, values, whereClause, args);
		
		closeDatabase();
		// The listener is notified even when no row matched the user name.
		ChatEMManager.getInstance().getChatMsgSendListener().sendSession(s);
		
		// update returns the number of rows changed, so zero means no row had this user name.
		return i<= 0 ? false : true;
	}

	/**
	 * 根据username 查找sesssion数据
	 * 
	 * @param userName
	 * @return
	 */
	public Session getSessionByUserName(String userName) {

		SQLiteDatabase db = openDatabase();

		Session s = null;
		String sql = "select * from " + session_table
				+ " where user_name = ?  limit 1";
		String[] args = { userName };
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			s = new Session();
			s.setId(cursor.getString(cursor.getColumnIndex("id")));
			s.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
			s.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			s.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			s.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			s.setContent(cursor.getString(cursor.getColumnIndex("content")));
			s.setChatTo(cursor.getString(cursor.getColumnIndex("chat_to")));
			s.setChatFrom(cursor.getString(cursor.getColumnIndex("chat_from")));
			s.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
			s.setTime(cursor.getString(cursor.getColumnIndex("date")));
			// is_read is read back as a string, whatever type isHasRead supplied on write.
			s.setHasRead(cursor.getString(cursor.getColumnIndex("is_read")));
			s.setgId(cursor.getString(cursor.getColumnIndex("group_id")));
		}
		cursor.close();
		
		closeDatabase();
		
		return s;
	}

	// 删除会话数据

	public boolean deleteSessionByUserName(String name) {
		
		SQLiteDatabase db = openDatabase();
		
		int i = 0;
		String whereClause = "user_name = ?";
		String[] args = new String[] { name };
		// Unlike insert and update, a delete sends no session notification to ChatEMManager.
		i = db.delete(session_table, whereClause, args);
		
		closeDatabase();
		return i > 0;
	}

	/**
	 * 查找所有会话数据
	 * 
	 * @return
	 */
	public ArrayList<Session> getSessionListFromDB() {
		ArrayList<Session> list = new ArrayList<Session>();
		SQLiteDatabase db = openDatabase();
		Session s = null;
		// There is no ORDER BY, so rows come in whatever order SQLite returns. SessionComparator
		// can sort them newest first.
		String sql = "select * from " + session_table;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			s = new Session();
			s.setId(cursor.getString(cursor.getColumnIndex("id")));
			s.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
			s.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			s.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			s.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			s.setContent(cursor.getString(cursor.getColumnIndex("content")));
			s.setChatTo(cursor.getString(cursor.getColumnIndex("chat_to")));
			s.setChatFrom(cursor.getString(cursor.getColumnIndex("chat_from")));
			s.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
			s.setTime(cursor.getString(cursor.getColumnIndex("date")));
			s.setHasRead(cursor.getString(cursor.getColumnIndex("is_read")));
			s.setgId(cursor.getString(cursor.getColumnIndex("group_id")));
			list.add(s);
		}
		cursor.close();
		
		closeDatabase();
		// With no rows, the result is an empty list and never null.
		return list;
	}

}

/*
 * Stores loosely typed maps as rows in one shared SQLite database whose columns are all text.
 * Values can be encrypted, and every table name can carry a suffix. Callers first obtain the
 * singleton through getInstance or a createDB helper, which can also set the suffix and key, then
 * create tables from a map's keys or a list of names. Each data method derives the physical table
 * name, turns map keys and values into strings through LYObjectString, passes values through
 * encryptValue, and wraps its database work in openDatabase and closeDatabase. Those two share a
 * reference count, so one connection is opened and then closed when the last holder releases it.
 * Queries return each row as a HashMap from column name to decrypted string.
 */
package com.dalsanex.arocklite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsanex.arocklite.utils.LYEncryptUtil;
import com.dalsanex.arocklite.utils.LYObjectString;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBMapHelper extends SQLiteOpenHelper {

  /**
   * Passed to SQLiteOpenHelper by the one-argument constructor; onUpgrade is empty, so raising
   * this value would not migrate any table.
   */
  private static final int DB_VERSION = 1;
  /**
   * Default database file name; getInstance(ct, abName) replaces it only while no instance exists
   * yet.
   */
  private static String DB_NAME = "credit_hz_db";
  /**
   * creatTable makes this column each table's text primary key, and id lookups, updates and
   * deletes all match on it.
   */
  private static String table_key_column_name = "id";
  /**
   * Appended to every lower-cased table name; it is either empty or an underscore followed by the
   * configured key.
   */
  private String tableNameKey;
  /**
   * While null, values are written and read as plain text.
   */
  private String encryptKey;

  private static DBMapHelper mInstance = null;
  private static String TAG = "DBMapHelper";

  /**
   * Counts the callers currently holding mDatabase; it is static so nested calls share one
   * connection.
   */
  private static int mOpenCounter = 0;
	private SQLiteDatabase mDatabase;

  private DBMapHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  private DBMapHelper(Context context, int version) {
    super(context, DB_NAME, null, version);
  }

  /**
   * 设置表名后缀：所有表名后都拼接上 "_" + tableNameKey。默认为空。
   * @param tableNameKey
   * @return
   */
  public DBMapHelper setTableNameKey(String tableNameKey) {
    // Writes to the singleton, not to this; with key "u1", table "User" becomes "user_u1", so
    // changing it later makes every method address different tables.
    mInstance.tableNameKey = "_" + tableNameKey;
    return mInstance;
  }

  /**
   * 设置加密密钥
   * @param encryptKey
   * @return
   */
  public DBMapHelper setEncryptKey(String encryptKey) {
    mInstance.encryptKey = encryptKey;
    return mInstance;
  }

  public static synchronized DBMapHelper getInstance(Context ct) {
    if (mInstance == null) {
      if (LYStringUtil.isNULL(DB_NAME)){
        throw new IllegalStateException(DBMapHelper.class.getSimpleName() + " DB_NAME is undefind, call getInstance(context,dbname) method first.");
      }
      // The count restarts with each new instance, so the first openDatabase call opens a
      // connection.
      mOpenCounter = 0;
      mInstance = new DBMapHelper(ct);
      mInstance.tableNameKey = "";
      mInstance.encryptKey = null;
    }
    return mInstance;
  }

  public static synchronized DBMapHelper getInstance(Context ct, String abName) {
    if (mInstance == null) {
      // The name is used only when the singleton is first built; later calls with another name
      // return the existing database unchanged.
      DB_NAME = abName;
      mOpenCounter = 0;
      mInstance = new DBMapHelper(ct);
      mInstance.tableNameKey = "";
      mInstance.encryptKey = null;
    }
    return mInstance;
  }

	public synchronized SQLiteDatabase openDatabase() {
		// Only the first holder opens the connection; later holders reuse mDatabase until the
		// count drops back to zero.
		if (mOpenCounter == 0) {
			// Opening new database
			mDatabase = getWritableDatabase();
		}
		mOpenCounter++;
		Log.i("mOpenCounter", " = " + mOpenCounter + "(openDatabase)");
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// Each openDatabase call must be matched by exactly one closeDatabase call; the connection
		// closes only when the count returns to zero.
		mOpenCounter--;
		if (mOpenCounter == 0) {
			// Closing database
			mDatabase.close();

		}

	}

  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  // 加密数值
  public String encryptValue(String text) {
    String s = null;
    // Without a key the text passes through unchanged; if LYEncryptUtil throws, the stack trace is
    // printed and null is returned instead.
    if (mInstance.encryptKey == null) {
      s = text;
    } else {
      try {
        s = LYEncryptUtil.encrypt(mInstance.encryptKey, text);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  // 解密数值
  public String decryptValue(String text) {
    String s = null;
    // Mirrors encryptValue; a failed decrypt yields null, which then appears as that column's
    // value in query results.
    if (mInstance.encryptKey == null) {
      s = text;
    } else {
      try {
        s = LYEncryptUtil.decrypt(mInstance.encryptKey, text);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  /**
   * 存储map到数据库
   *
   * @param map
   * @param table
   */
  public void saveDBTable(Map map, String table) {
    Iterator iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      String val = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
    }
    // The map must hold a non-null "id" entry, otherwise this line throws; its value decides
    // between insert and update.
    String id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
    // A null result means no row has this id yet, so the map is inserted as a new row; otherwise
    // the existing row is overwritten.
    Map dbm = getMapDataById(table, id);
    if (dbm == null) {
      insertDBTable(map, table);
    } else {
      updateDBTable(map, table);
    }
  }

  /**
   * 保存map到数据表
   */
  public void insertDBTable(Map map, String table) {
    ContentValues cv = new ContentValues();
    Iterator iter = map.entrySet().iterator();

    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      String val = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
      // Keys are lower-cased to match the column names creatTable produces, and each value is
      // encrypted before it is stored.
      cv.put(key.toLowerCase(), encryptValue(val));
    }
    // For example, table "User" with suffix "_u1" is written to "user_u1".
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
		SQLiteDatabase db = openDatabase();
		db.insert(tableNameKey, null, cv);
		closeDatabase();
  }

  public void updateDBTable(Map map, String table) {
    ContentValues cv = new ContentValues();
    Iterator iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      String val = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
      cv.put(key.toLowerCase(), encryptValue(val));
    }
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    String id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
    String where = table_key_column_name + " = ?";
		// The id is encrypted in the same way stored values are, so the comparison is made against
		// the stored form of the key column.
		String[] whereArgs = { encryptValue(id) };
		openDatabase().update(tableNameKey, cv, where, whereArgs);
		closeDatabase();
  }

  /**
   * 删除数据表的 所有数据。
   *
   * @param table
   */
  public void deleteTableAllData(String table) {
    // Removes every row but keeps the table and its columns.
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
		SQLiteDatabase db = openDatabase();
		db.delete(tableNameKey, null, null);
		closeDatabase();
  }

  /**
   * 从表中删除 指定的 id 数据。
   *
   * @param id
   * @param table
   */
  public void delDataById(String table, String id) {
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    String whereClause = table_key_column_name + " = ?";
		String[] whereArgs = { encryptValue(id) };
		openDatabase().delete(tableNameKey, whereClause, whereArgs);
		closeDatabase();
  }

  /**
   * 从表中删除指定的数据
   *
   * @param table
   * @param cs
   */
  public void delDataByCondition(String table, Map cs) {
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    String whereClause = "";
    String[] whereArgs = new String[cs.size()];

    Iterator iter = cs.entrySet().iterator();
    int i = 0;
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      String val = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
      // Builds one equality test per entry, joined by and in the map's iteration order; {Name:
      // "a", Age: 3} gives "name = ?  and age = ? " with both values encrypted as the arguments.
      if (i == 0) {
        whereClause = key.toLowerCase() + " = ? ";
      } else {
        whereClause += " and " + key.toLowerCase() + " = ? ";
      }
      whereArgs[i] = encryptValue(val);
      i++;
    }
		SQLiteDatabase db = openDatabase();
		db.delete(tableNameKey, whereClause, whereArgs);
		closeDatabase();
  }

  // 单纯的 查询方法
  public ArrayList<Map> querySQL(String sql) {
    // No bound arguments are used, so sql must carry its values inline, already in their stored
    // and possibly encrypted form.
    return querySQL(sql, new String[] {});
  }

  // 带绑定参数的查询
  private ArrayList<Map> querySQL(String sql, String[] args) {
    ArrayList<Map> result = new ArrayList<Map>();
    Map data = null;
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.rawQuery(sql, args);
    // Each row becomes a new HashMap of column name to decrypted string; a query with no matches
    // returns an empty list.
    if (null != cursor && !cursor.isClosed()) {
      while (cursor.moveToNext()) {
        data = new HashMap();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
          String key = cursor.getColumnName(i);
          String value = cursor.getString(cursor.getColumnIndex(key));
          value = decryptValue(value);
          data.put(key, value);
        }
        result.add(data);
      }
      cursor.close();
    }
		closeDatabase();
    return result;
  }

  /**
   * 查询数据，sql 为拼接在 "select * from 表 " 之后的部分，如：
   * where id = "sfvsdfb" limit 1
   */
  public ArrayList<Map> querySQLWhere(String table, String sql) {

    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    // The appended text is used exactly as written, so any values compared in it must already be
    // in their stored form when an encryption key is set.
    String sqlselect = "select * from " + tableNameKey + " ";

    if (sql != null) {
      sqlselect += sql;
    }
    Log.i(TAG, sqlselect);
    return querySQL(sqlselect);

  }

  // 按照table 聚合条件 查询
  public ArrayList<Map> queryData(String table, Map cs, Map ob) {

    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;

    String sql = "select * from " + tableNameKey;
    List<String> whereArgs = new ArrayList<String>();
    Iterator iter = cs.entrySet().iterator();
    int i = 0;
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      String val = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
      if (i == 0) {
        // The first condition opens the where clause and later ones add "and"; values are bound as
        // encrypted arguments, in the same order as the placeholders.
        sql += " where " + key.toLowerCase() + " = ?";
      } else {
        sql += " and " + key.toLowerCase() + " = ?";
      }
      whereArgs.add(String.valueOf(encryptValue(val)));
      i++;
    }

    // Ordering entries map a column to a direction; for {time: "desc", name: "asc"} the query ends
    // with " order by time desc,  name asc".
    if (ob != null && ob.size() > 0) {
      iter = ob.entrySet().iterator();
      i = 0;
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        String key = entry.getKey() == null ? "" : LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
        String val = entry.getValue() == null ? "" : LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
        // Entries whose column or direction is empty are skipped, and an empty map leaves the
        // query unordered.
        if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(val)) {
          i++;
          continue;
        }
        if (!sql.contains(" order by ")) {
          sql += " order by";
        } else {
          sql += ", ";
        }
        sql += " " + key.toLowerCase() + " " + val;
        i++;
      }
    }

    ArrayList<Map> rmap = querySQL(sql, whereArgs.toArray(new String[0]));
    return rmap;
  }

  public ArrayList<Map> queryData(String table, Map cs) {

    return queryData(table, cs, null);
  }

  // 根据id 查询 数据
  public Map getMapDataById(String table, String id) {
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    // limit 1 yields at most one row; when no row matches, values stays null, and saveDBTable
    // reads that as a missing record.
    String sql = "select * from " + tableNameKey + " where " + table_key_column_name + " = ? limit 1";
    Log.i("DBMapHelper", "sqlsql => " + sql);
    String[] args = { encryptValue(id) };
    Log.i("DBMapHelper", "argsargs => " + args.toString());
    Map values = null;
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.rawQuery(sql, args);
    if (null != cursor && !cursor.isClosed()) {
      while (cursor.moveToNext()) {
        values = new HashMap();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
          String key = cursor.getColumnName(i);
          String value = cursor.getString(cursor.getColumnIndex(key));
          value = decryptValue(value);
          values.put(key, value);
        }
      }
      cursor.close();
    }
		closeDatabase();
		return values;
  }

  // 查询表所有数据
  public ArrayList<Map> getAllData(String table) {
    return getAllDataOrderBy(table, null);
  }

  public ArrayList<Map> getAllDataOrderBy(String table, Map ob) {
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    String sql = "select * from " + tableNameKey;
    Iterator iterator = null;
    int i = 0;
    // Builds the order by clause in the same way queryData does, with no where clause, so every
    // row of the table is returned.
    if (ob != null && ob.size() > 0) {
      iterator = ob.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = entry.getKey() == null ? "" : LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
        String val = entry.getValue() == null ? "" : LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
        if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(val)) {
          i++;
          continue;
        }
        if (!sql.contains(" order by ")) {
          sql += " order by";
        } else {
          sql += ", ";
        }

        sql += " " + key.toLowerCase() + " " + val;
        i++;
      }
    }
    return querySQL(sql);
  }

  /**
   * 删除表
   *
   * @param table
   */
  public void dropTable(String table) {
    String tableNameKey = table.toLowerCase() + mInstance.tableNameKey;
    // IF EXISTS lets this run on a table that was never created without raising an error.
    String sql = "DROP TABLE IF EXISTS " + tableNameKey;

		SQLiteDatabase db = openDatabase();
		db.execSQL(sql);
		closeDatabase();
  }

  /**
   * 创建表，将List作为多个字段
   *
   * 这里只处理表的字段全是 text。
   *
   * @param table
   * @param list
   */
  public void creatTable(String table, List list) {
    creatTable(table, list, mInstance.tableNameKey);
  }

  /**
   * 由 map 对象创建表，如果 表已经存在，将不创建。
   *
   * @param table
   * @param map
   */
  public void creatTable(String table, Map map) {
    // Only the map's keys become columns; its values are ignored.
    creatTable(table, map, mInstance.tableNameKey);
  }

  // 表名拼接后缀 方式
  public void creatTable(String table, Map map, String tablekey) {
    List list = new ArrayList();

    Iterator iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String key = entry.getKey() == null ? "" : LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
      list.add(key);
    }
    creatTable(table, list, tablekey);
  }

  private void creatTable(String table, List list, String tablekey) {
    String tableNameKey = table.toLowerCase() + tablekey;
    // Every column is text, and the id column is added once as the primary key, skipping any list
    // entry equal to it. With ["Name", "ID"] and no suffix, the loop builds "Create table IF NOT
    // EXISTS user(id text primary key,name text," and the substring drops the final comma before
    // ") ;" is added.
    String sql = "Create table IF NOT EXISTS " + tableNameKey + "(" + table_key_column_name + " text primary key,";
    for (int i = 0; i < list.size(); i++) {
      if (!((String) list.get(i)).toLowerCase().equals(table_key_column_name.toString())) {
        sql += ((String) list.get(i)).toLowerCase() + " text,";
      }
    }
    sql = sql.substring(0, sql.length() - 1) + ") ;";
    Log.i("DBMapHelper", "sqlsql => " + sql);
		SQLiteDatabase db = openDatabase();
		db.execSQL(sql);
		closeDatabase();
  }

  public static void createDB(Context ct, String dbname) {
    // Only builds the singleton with this name; the database file is opened on the first
    // openDatabase call.
    DBMapHelper helper = getInstance(ct, dbname);
  }

  public static void createDBTableKey(Context ct, String dbname, String tablekey) {
    DBMapHelper helper = getInstance(ct, dbname);
    helper.setTableNameKey(tablekey);
  }

  public static void createDBEncryptKey(Context ct, String dbname, String encryptkey) {
    DBMapHelper helper = getInstance(ct, dbname);
    helper.setEncryptKey(encryptkey);
  }

  public static void createDB(Context ct, String dbname, String tablekey,
      String encryptkey) {
    DBMapHelper helper = getInstance(ct, dbname);
    // Both setters return the singleton, so they can be chained.
    helper.setTableNameKey(tablekey).setEncryptKey(encryptkey);
  }
}

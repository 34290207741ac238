/*
 * Stores app objects and key/value maps as rows of text in one SQLite database, through a single
 * shared instance that getInstance creates once and the static createDB helpers configure. Model
 * objects are mapped by reflection through LYObjectUtil: field names become lowercased columns,
 * and each value is passed through LYEncryptUtil when a key is set. Every read reverses this by
 * decrypting each column and converting it back by field type. Each operation brackets its work
 * with openDatabase and closeDatabase, which share a reference count so nested calls reuse one
 * handle. The plain methods append tableNameKey to table names and use encryptKey; the _P twins
 * skip the suffix and use encryptKeyP. changeClassTable and dropColumnFromTable reshape existing
 * tables by copying the kept columns into a new table.
 */
package com.dalsanex.arocklite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsanex.arocklite.utils.LYEncryptUtil;
import com.dalsanex.arocklite.utils.LYObjectString;
import com.dalsanex.arocklite.utils.LYObjectUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton helper: the private constructors and the static mInstance field mean callers always
 * reach the one instance that getInstance builds, and every setter writes to that shared instance.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static String TAG = "DBHelper";
    /**
     * Default database file name. getInstance(context, abName) overwrites it, but only while no
     * instance exists yet.
     */
    private static String DB_NAME = "credit_hz_db";
    private final static int DB_VERSION = 1;
    /**
     * Name of the key column. Every CREATE statement here makes it a text primary key, and every
     * update or delete by id matches on it.
     */
    private static String table_key_column_name = "id";
    /**
     * Suffix appended to every table name used by the non-_P methods. It is "" until
     * setTableNameKey stores "_" plus the given key.
     */
    private String tableNameKey;
    /**
     * Key for the non-_P methods. While it is null, values are stored and read back as plain text.
     */
    private String encryptKey;
    /**
     * Key used only by the _P methods. The two keys are independent, so a row written by one
     * family is decrypted with the other family's key only if both keys are the same.
     */
    private String encryptKeyP;
    /**
     * Shared handle returned by openDatabase. It is only valid while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. It is static and guarded by
     * the synchronized open and close methods.
     */
    private static int mOpenCounter;

    private static DBHelper mInstance;

    // Constructor should be private to prevent direct instantiation.
    // make call to static method "getInstance()" instead.
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The parameter shadows the DB_VERSION constant, so the version passed in, not 1, is what
     * reaches SQLiteOpenHelper.
     */
    private DBHelper(Context context, int DB_VERSION) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Replaces any earlier suffix rather than adding to it. For example, key "v2" stores "_v2", so
     * a class UserInfo maps to table "userinfo_v2". It returns the shared instance so calls can be
     * chained, as in createDB.
     */
    public DBHelper setTableNameKey(String tableNameKey) {
        mInstance.tableNameKey = "_" + tableNameKey;
        return mInstance;
    }

    /**
     * Changes the key for all later non-_P reads and writes. Rows written under an earlier key are
     * decrypted with the new one, so they only read back correctly if the keys match.
     */
    public DBHelper setEncryptKey(String encryptKey) {
        mInstance.encryptKey = encryptKey;
        return mInstance;
    }

    /**
     * Same as setEncryptKey but for the _P family, whose encrypt and decrypt helpers read
     * encryptKeyP.
     */
    public DBHelper setEncryptKey_P(String encryptKeyP) {
        mInstance.encryptKeyP = encryptKeyP;
        return mInstance;
    }

    /**
     * Synchronized, so two threads racing on the first call still get one instance. It throws
     * IllegalStateException when LYStringUtil.isNULL reports DB_NAME as unset; otherwise it uses
     * whatever name DB_NAME holds at that moment.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            if (LYStringUtil.isNULL(DB_NAME)) {
                throw new IllegalStateException(DBHelper.class.getSimpleName() +
                        " DB_NAME is undefind, call getInstance(context,dbname) method first.");
            }
            // The counter and the keys are reset only when the instance is first built. Later
            // calls return the instance with its current keys and open count untouched.
            mOpenCounter = 0;
            mInstance = new DBHelper(context);
            mInstance.tableNameKey = "";
            mInstance.encryptKey = null;
            mInstance.encryptKeyP = null;
        }
        return mInstance;
    }

    /**
     * abName takes effect only on the call that creates the instance. If an instance already
     * exists, the name is ignored and the existing database is returned.
     */
    public static synchronized DBHelper getInstance(Context context, String abName) {
        if (mInstance == null) {
            DB_NAME = abName;
            mOpenCounter = 0;
            mInstance = new DBHelper(context);
            mInstance.tableNameKey = "";
            mInstance.encryptKey = null;
            mInstance.encryptKeyP = null;
        }
        return mInstance;
    }

    /**
     * Reference-counted open. Only the call that raises the count from 0 to 1 calls
     * getWritableDatabase; later calls return the same handle. With two nested calls, the count
     * goes 0→1 (open) then 1→2 (reuse).
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter == 0) {
            // Opening new database
            mDatabase = getWritableDatabase();
        }
        mOpenCounter++;
        return mDatabase;
    }

    /**
     * Every openDatabase must be matched by exactly one call here. The handle is closed only when
     * the count returns to 0. For example, tabIsExist_P inside changeClassTable opens and closes
     * its own pair before the outer openDatabase, so the handle is closed and then reopened in
     * between.
     */
    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     * Left empty because no table exists at database creation. Tables are made on demand by the
     * creatTable and creatTable_P methods.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty. Schema changes are done at run time by changeCreateTableColumn and
     * dropColumnTable, not through SQLiteOpenHelper versioning.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 加密字符串
     *
     * @param text
     * @return
     */
    public String encryptValue(String text) {
        // When encryptKey is null the input is returned unchanged. When LYEncryptUtil.encrypt
        // throws, the stack trace is printed and null is returned, so the caller stores or
        // compares null in place of that value.
        String str = null;
        if (mInstance.encryptKey == null) {
            str = text;
        } else {
            try {
                str = LYEncryptUtil.encrypt(mInstance.encryptKey, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 解密字符串
     *
     * @param text
     * @return
     */
    public String decryptValue(String text) {
        // Mirror of encryptValue. If decryption fails, null is returned, and the row readers then
        // pass that null on to LYObjectString.stringToObj.
        String str = null;
        if (mInstance.encryptKey == null) {
            str = text;
        } else {
            try {
                str = LYEncryptUtil.decrypt(mInstance.encryptKey, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 保存或者更新数据到数据库 (如果该数据没有存储 或者存储的ID不存在，就insert, 有存储，更新数据)
     *
     * @param model DBModel
     */
    public void saveDBTable(DBModel model) {
        // The name from LYObjectUtil.getClassName is handed down to getDBModelById. There,
        // everything up to the last dot is cut off before the table name is formed.
        String className = LYObjectUtil.getClassName(model);
        saveDBTable(className, model);
    }

    public void saveDBTable(String className, DBModel model) {
        // Upsert by id. A full read and rebuild of the stored row decides the branch: a null
        // result means no row has this id, so it inserts; otherwise it updates.
        DBModel dbm = getDBModelById(className, model.getId());
        if (dbm == null) {
            insertDBTable(model);
        } else {
            updateDBTable(model);
        }
    }

    /**
     * 插入数据到数据库
     *
     * @param model
     */
    public void insertDBTable(DBModel model) {
        // Field names and values come from LYObjectUtil as two arrays matched by index. Each name
        // is lowercased into a column and each value is encrypted. For example, field userName of
        // UserInfo with suffix "_v2" goes to column username of table userinfo_v2.
        ContentValues values = new ContentValues();
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        String[] objvalues = LYObjectUtil.getFiledValuesInfo(DBColumns, model);
        String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase() + mInstance.tableNameKey;
        for (int i = 0; i < DBColumns.length; i++) {
            values.put(DBColumns[i].toLowerCase(), encryptValue(objvalues[i]));
        }

        SQLiteDatabase db = openDatabase();
        // SQLiteDatabase.insert reports an error such as a duplicate primary key by returning -1
        // rather than throwing. The return value is not read here.
        db.insert(tableName, null, values);
        closeDatabase();
    }

    /**
     * 从数据库中升级一条记录
     *
     * @param model
     */
    public void updateDBTable(DBModel model) {
        // Same column and value derivation as insertDBTable, but the SET list leaves out the key
        // column.
        ContentValues values = new ContentValues();
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        String[] columnvalues = LYObjectUtil.getFiledValuesInfo(DBColumns, model);
        String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase() + mInstance.tableNameKey;
        for (int i = 0; i < DBColumns.length; i++) {
            // The name is lowercased before comparing, so a field called ID or Id is also treated
            // as the key and skipped.
            if (DBColumns[i].toLowerCase().equals(table_key_column_name)) {
                continue;
            } else {
                values.put(DBColumns[i].toLowerCase(), encryptValue(columnvalues[i]));
            }
        }
        // The stored id was encrypted on insert, so the WHERE argument is encrypted too. It
        // matches only when encrypting the same id produces the stored text.
        String column_key = encryptValue(model.getId());
        String where = table_key_column_name + " = ?";
        String[] whereValue = {column_key};
        SQLiteDatabase db = openDatabase();
        db.update(tableName, values, where, whereValue);
        closeDatabase();
    }

    /**
     * 删除一个表的所有数据(但是表还存在)
     *
     * @param model
     */
    public void deleteTableAllData(Class model) {
        // A delete with null WHERE clause and arguments removes every row and keeps the table and
        // its columns.
        String tableName = model.getSimpleName().toLowerCase() + mInstance.tableNameKey;
        SQLiteDatabase db = openDatabase();
        db.delete(tableName, null, null);
        closeDatabase();
    }

    /**
     * 删除一个表的所有数据(但是表还存在)
     *
     * @param className
     */
    public void deleteTableAllData(String className) {
        // Reduces a fully qualified name to its simple name, for example "com.a.UserInfo" →
        // "UserInfo", before lowercasing and adding the suffix.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase() + mInstance.tableNameKey;
        SQLiteDatabase db = openDatabase();
        db.delete(className, null, null);
        closeDatabase();
    }

    /**
     * 从表中删除一条数据
     *
     * @param className
     * @param _id//主键
     */
    public void delDBModelById(String className, String _id) {
        // Same table-name rule as deleteTableAllData(String). The id is then encrypted so it can
        // match the stored value.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase() + mInstance.tableNameKey;
        String where = table_key_column_name + " = ?";
        // 加密数据
        _id = encryptValue(_id);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.delete(className, where, whereValue);
        closeDatabase();
    }

    /**
     * 条件删除某些数据
     *
     * @param className         该类的名称
     * @param DBColumns         条件值的键
     * @param DBColumnValues条件值的值
     */
    public void delDBModelByCondition(String className, String[] DBColumns,
                                      String[] DBColumnValues) {
        // Deletes rows where every listed column equals its value. DBColumns and DBColumnValues
        // are paired by index.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase() + mInstance.tableNameKey;
        // 加密数据
        for (int i = 0; i < DBColumnValues.length; i++) {
            // Encrypts the caller's array in place, so after the call the caller's DBColumnValues
            // holds the encrypted values.
            DBColumnValues[i] = encryptValue(DBColumnValues[i]);
        }
        String where = "";
        // Joins one placeholder per column with "and". For example, {"Name","Age"} gives "name = ?
        // and age = ? ". With an empty DBColumns the clause stays "", and SQLiteDatabase.delete
        // then drops the WHERE entirely.
        for (int i = 0; i < DBColumns.length; i++) {
            if (i == 0) {
                where = DBColumns[i].toLowerCase() + " = ? ";
            } else {
                where += (" and " + DBColumns[i].toLowerCase() + " = ? ");
            }
        }
        SQLiteDatabase db = openDatabase();
        // The number of values must equal the number of placeholders, which is DBColumns.length.
        db.delete(className, where, DBColumnValues);
        closeDatabase();
    }

    /**
     * 根据表名和ID删除数据库中的一条数据
     *
     * @param model
     * @param _id//主键
     */
    public void delDBModelById(Class model, String _id) {
        // Only the lowercased simple name is passed on. The String overload lowercases it again,
        // which changes nothing, and appends tableNameKey.
        String className = model.getSimpleName().toLowerCase();
        delDBModelById(className, _id);
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param model
     * @param sql
     * @return
     */
    public ArrayList<DBModel> querySQL(Class model, String sql) {
        // Runs the caller's SQL with no bound arguments, so the statement must name the real table
        // including any suffix. It turns each row into a DBModel of the given class.
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String className = model.getName();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                // A fresh instance per row, used only to learn the field names and types.
                // getClassData then builds the object that is actually returned.
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    // Columns are found by the lowercased field name. Cursor.getColumnIndex
                    // returns -1 for a name missing from the result, so the query must return a
                    // column for every field, as "select *" on a table made by creatTable does.
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    // Decryption runs before type conversion because the stored text is ciphertext
                    // whenever encryptKey is set.
                    columnvalue = decryptValue(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    // LYObjectString.stringToObj turns the text back into a value of the field's
                    // declared type, which LYObjectUtil.getFiledType reports.
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            // The cursor is only closed inside the null and closed check. closeDatabase runs in
            // either case, which keeps the open count balanced.
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param className
     * @param sql
     * @return
     */
    public ArrayList<DBModel> querySQL(String className, String sql) {
        // Same row mapping as the Class overload, but the target class is given by name.
        // querySQLWhere, queryDBModel and the map-free callers route through this version.
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param model
     * @param wheresql
     * @return
     */
    public ArrayList<DBModel> querySQLWhere(Class model, String wheresql) {
        String className = model.getName();
        return querySQLWhere(className, wheresql);
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param className
     * @param wheresql
     * @return
     */
    public ArrayList<DBModel> querySQLWhere(String className, String wheresql) {

        // lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole name. Both
        // "com.a.UserInfo" and "UserInfo" give "userinfo" plus the suffix.
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase()
                + mInstance.tableNameKey;
        // wheresql is appended as written after "select * from table ", so it must carry its own
        // keyword. For example, "where age > 3 order by id". Values inside it are compared against
        // stored text, which is ciphertext when a key is set.
        String sql = "select * from " + tblName + " ";
        if (wheresql != null) {
            sql += wheresql;
        }
        ArrayList<DBModel> dbmodels = querySQL(className, sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中的数据
     *
     * @param className
     * @param DBColumns         数据库的键
     * @param DBColumnValues数据库的键值
     * @param orderCon          排序字段 如：orderCon={" id "," "}
     * @param orderby           排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> queryDBModel(String className,
                                           String[] DBColumns, String[] DBColumnValues, String[] orderCon,
                                           String[] orderby) {
        // Finds rows whose listed columns equal the given values, with optional ordering, and maps
        // them through querySQL.
        String tblName = className.substring(className.lastIndexOf(".") + 1).toLowerCase()+ mInstance.tableNameKey;
        String sql = "select * from " + tblName;
        // Values are encrypted and written inline between double quotes. For example, DBColumns
        // {"Name"} and value "tom" with no key or suffix give: select * from userinfo where name =
        // "tom". DBColumnValues must be at least as long as DBColumns.
        for (int i = 0; i < DBColumns.length; i++) {
            if (i == 0) {
                sql += " where " + DBColumns[i].toLowerCase() + " = \""
                        + encryptValue(DBColumnValues[i]) + "\"";
            } else {
                sql += " and " + DBColumns[i].toLowerCase() + " = \""
                        + encryptValue(DBColumnValues[i]) + "\"";
            }
        }
        // orderby is indexed with orderCon's length, so it must have at least as many entries. A
        // pair is used only when both of its parts pass LYStringUtil.isNULL as set.
        if (orderby != null && orderby.length > 0 && orderCon != null
                && orderCon.length > 0) {
            for (int i = 0; i < orderCon.length; i++) {
                if (!LYStringUtil.isNULL(orderby[i])
                        && !LYStringUtil.isNULL(orderCon[i])) {
                    // The first used pair opens the clause; later pairs add a comma. For example,
                    // {"id","name"} with {"desc","asc"} gives " order by id desc,  name asc".
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + orderCon[i] + " " + orderby[i];
                }
            }
        }
        ArrayList<DBModel> dbmodels = querySQL(className, sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中的数据
     *
     * @param model
     * @param DBColumns         数据库的键
     * @param DBColumnValues数据库的键值
     * @param orderCon          排序字段 如：orderCon={" id "," "}
     * @param orderby           排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> queryDBModel(Class model, String[] DBColumns,
                                           String[] DBColumnValues, String[] orderCon, String[] orderby) {
        String className = model.getName();
        return queryDBModel(className, DBColumns, DBColumnValues, orderCon, orderby);
    }

    /**
     * Equality filter only; both order arguments are null, so the ORDER BY block is skipped.
     */
    public ArrayList<DBModel> queryDBModel(String className,
                                           String[] DBColumns, String[] DBColumnValues) {
        return queryDBModel(className, DBColumns, DBColumnValues, null, null);
    }

    public ArrayList<DBModel> queryDBModel(Class model, String[] DBColumns,
                                           String[] DBColumnValues) {
        String className = model.getName();
        return queryDBModel(className, DBColumns, DBColumnValues, null, null);
    }

    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param className
     * @param _id//主键
     * @return
     */
    public DBModel getDBModelById(String className, String _id) {
        // Loads one row by id, using a bound parameter with the encrypted id and "limit 1".
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase()
                + mInstance.tableNameKey;
        String sql = "select * from " + tblName + " where id = ? limit 1";
        // 对值进行加密
        _id = encryptValue(_id);
        String[] args = {_id};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);

        DBModel dbModel = null;
        if (cur != null && !cur.isClosed()) {
            // With limit 1 the loop runs at most once. dbModel stays null when no row matches,
            // which is the signal saveDBTable relies on.
            while (cur.moveToNext()) {
                dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
            }
            cur.close();
        }
        closeDatabase();
        return dbModel;
    }

    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param model
     * @param _id//主键
     * @return
     */
    public DBModel getDBModelById(Class model, String _id) {
        String className = model.getName();
        return getDBModelById(className, _id);
    }

    /**
     * 从数据库中获得所有数据
     *
     * @param model
     * @return
     */
    public ArrayList<DBModel> getAllDBModel(Class model) {
        String className = model.getName();
        return getAllDBModel(className);
    }

    /**
     * 从数据库中获得所有数据
     *
     * @param className
     * @return
     */
    public ArrayList<DBModel> getAllDBModel(String className) {
        // Passes null order arrays, so the query is a plain "select *" in whatever order SQLite
        // returns.
        return getAllDBModelOrderBy(className, null, null);
    }

    /**
     * 从数据库中获得所有数据进行排序
     *
     * @param model
     * @param orderCon 排序字段 如：orderCon={" id "," "}
     * @param orderby  排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> getAllDBModelOrderBy(Class model,
                                                   String[] orderCon, String[] orderby) {
        String className = model.getName();
        return getAllDBModelOrderBy(className, orderCon, orderby);
    }

    /**
     * 从数据库中获得所有数据进行排序
     *
     * @param className
     * @param orderCon  排序字段 如：orderCon={" id "," "}
     * @param orderby   排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> getAllDBModelOrderBy(String className,
                                                   String[] orderCon, String[] orderby) {
        // Unlike queryDBModel, ordering is applied only when both arrays are non-empty and exactly
        // the same length. Otherwise the whole table is returned unsorted.
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase()
                + mInstance.tableNameKey;
        String sql = "select * from " + tblName;
        if (orderby != null && orderby.length > 0 && orderCon != null
                && orderCon.length > 0 && orderCon.length == orderby.length) {
            for (int i = 0; i < orderCon.length; i++) {
                // Pairs are handled the same way as in queryDBModel. For example, {"id","name"}
                // with {"desc","asc"} sorts by id descending, then by name ascending.
                if (!LYStringUtil.isNULL(orderby[i])
                        && !LYStringUtil.isNULL(orderCon[i])) {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + orderCon[i] + " " + orderby[i];
                }
            }
        }
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 删除表
     *
     * @param className
     */
    public void dropTable(String className) {
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase() + mInstance.tableNameKey;
        // IF EXISTS makes dropping a missing table a no-op instead of an SQL error.
        String sql = "DROP TABLE IF EXISTS " + className;
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }

    /**
     * 删除表
     *
     * @param model
     */
    public void dropTable(Class model) {
        // Uses the simple name, which the String overload lowercases and suffixes like any other
        // class name.
        String className = model.getSimpleName();
        dropTable(className);
    }

    /**
     * 创建一个表
     *
     * @param className
     */
    public void creatTable(String className) {
        // Resolves the class from its name through LYObjectUtil, then builds the table with the
        // current suffix.
        Class model = LYObjectUtil.getClassFromClassName(className);
        creatTable(model, mInstance.tableNameKey);
    }

    /**
     * 创建一个表
     *
     * @param model
     */
    public void creatTable(Class model) {
        creatTable(model, mInstance.tableNameKey);
    }

    /**
     * Builds and runs CREATE TABLE IF NOT EXISTS with id as the text primary key and every other
     * field as a lowercased text column. An existing table is left as is, even if its columns
     * differ.
     */
    private void creatTable(Class model, String _tableNameKey) {
        String tableName = model.getSimpleName().toLowerCase() + _tableNameKey;
        String sql = "Create table IF NOT EXISTS " + tableName + "("
                + table_key_column_name + " text primary key,";
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        for (int i = 0; i < DBColumns.length; i++) {
            // A field whose lowercased name is "id" is skipped, because the key column is already
            // declared at the start.
            if (DBColumns[i].toLowerCase().equals(
                    table_key_column_name.toString())) {
                continue;
            } else {
                sql += DBColumns[i].toLowerCase() + " text,";
            }
        }
        // Strips the trailing comma. For a class with only an id field the statement becomes
        // "Create table IF NOT EXISTS userinfo(id text primary key) ;".
        sql = sql.substring(0, sql.length() - 1);
        sql += ") ;";
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }

    /**
     * 表是不是有存在
     *
     * @param className
     * @return
     */
    public boolean tabIsExist(String className) {
        // Looks the table up in sqlite_master, counting rows with type 'table' and this exact
        // name. Any exception is printed and the method returns false.
        boolean result = false;
        if (className == null) {
            return false;
        }
        try {
            String tableName = className.substring(
                    className.lastIndexOf(".") + 1).toLowerCase()
                    + mInstance.tableNameKey;
            // The class name is reduced and lowercased first, because every table here is created
            // with a lowercased name plus the suffix.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName + "' ";
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return result;
    }

    /**
     * 获取表的column name
     *
     * @param className
     * @return
     */
    public List<String> getTableColumnName(String className) {
        // Column names are collected only when the table has at least one row, so an empty table
        // gives an empty list. A null name gives null.
        List<String> columnName = null;
        if (className == null) {
            return null;
        }
        columnName = new ArrayList<String>();
        String tblName = className.substring(className.lastIndexOf(".") + 1).toLowerCase() + mInstance.tableNameKey;
        String sql0 = "select * from " + tblName;
        SQLiteDatabase db = openDatabase();
        Cursor cursor0 = db.rawQuery(sql0, null);
        if (cursor0.moveToNext()) {
            int columnCount = cursor0.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String column = cursor0.getColumnName(i);
                columnName.add(column);
            }
        }
        cursor0.close();
        closeDatabase();
        return columnName;
    }

    // 按类的字段重建表：保留已有列，新增缺少的列；表为空时直接重新创建
    private void changeClassTable(String className, Class model) {
        // className here is already the full table name (lowercased, with any suffix). That is why
        // the existence check uses tabIsExist_P, which only lowercases and trims.
        boolean exists = tabIsExist_P(className);
        if (exists) {
            // One row is enough, since only the cursor's column names are read.
            String sql0 = "select * from " + className + " limit 1";
            SQLiteDatabase db = openDatabase();
            Cursor cursor0 = db.rawQuery(sql0, null);
            if (cursor0.moveToNext()) {
                int columnCount = cursor0.getColumnCount();
                // A map of the existing column names, used to look up each model field in constant
                // time.
                Map<String, String> columnMap = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    String column = cursor0.getColumnName(i);
                    columnMap.put(column, column);
                }
                String[] DBColumns = LYObjectUtil.getFiledName(model);
                for (int d = 0; d < DBColumns.length; d++) {
                    DBColumns[d] = DBColumns[d].toLowerCase();
                }
                // The kept columns are copied into a temporary table whose name is the table name
                // plus a fixed suffix. The old table is then replaced by it.
                String sql = "create table " + className + "_new_abcdefg as select ";
                int n = 0;
                List<String> newColumns = new ArrayList<String>();
                for (int d = 0; d < DBColumns.length; d++) {
                    // Fields missing from the table are queued to be added later. Fields already
                    // present go into the SELECT list, with n counting them.
                    if (!(columnMap.get(DBColumns[d]) != null)) {
                        newColumns.add(DBColumns[d]);
                    } else {
                        if (n == 0) {
                            sql += DBColumns[d];
                        } else {
                            sql += ("," + DBColumns[d]);
                        }
                        n++;
                    }
                }
                // Nothing is done when no fields are new and n equals the existing column count,
                // meaning the table already has exactly the model's columns. For example, table
                // {id,name} and model {id,name} match; model {id,name,email} does not.
                if (newColumns.size() == 0 && n == columnMap.size()) {
                } else {
                    // Columns in the table but not in the model are left out of the SELECT, so
                    // their data is gone after the swap. For example, table {id,name,age} and
                    // model {id,name,email} keep id and name, drop age, and add email.
                    sql += (" from " + className);
                    db.execSQL(sql);
                    sql = "DROP TABLE IF EXISTS " + className;
                    db.execSQL(sql);
                    // The rename must come before the ALTER statements below, so that the new
                    // columns are added to the table under its final name.
                    sql = "alter table " + className + "_new_abcdefg rename to "
                            + className;
                    db.execSQL(sql);
                    // Each added column is text with no data, so existing rows read null for it.
                    for (int v = 0; v < newColumns.size(); v++) {
                        sql = "alter table " + className + " add column "
                                + newColumns.get(v) + " text";
                        db.execSQL(sql);
                    }
                }
            } else {
                // With no rows there is nothing to keep, so the table is dropped and recreated
                // straight from the model's fields.
                String sql = "DROP TABLE IF EXISTS " + className;
                db.execSQL(sql);
                sql = "Create table IF NOT EXISTS " + className + "("
                        + table_key_column_name + " text primary key,";
                String[] DBColumns = LYObjectUtil.getFiledName(model);
                for (int i = 0; i < DBColumns.length; i++) {
                    if (DBColumns[i].toLowerCase().equals(
                            table_key_column_name.toString())) {
                        continue;
                    } else {
                        sql += DBColumns[i].toLowerCase() + " text,";
                    }
                }
                sql = sql.substring(0, sql.length() - 1);
                sql += ") ;";
                db.execSQL(sql);
            }
            // Closes the cursor and the outer openDatabase in both row and no-row branches.
            cursor0.close();
            closeDatabase();
        } else {
            // The suffix is recovered by cutting the model's simple-name length off the table
            // name. For example, "userinfo_v2" with UserInfo (8 characters) gives "_v2". For the
            // _P callers, whose names carry no suffix, it gives "".
            creatTable(model, className.substring(model.getSimpleName().length()));
        }
    }

    /**
     * 查看表的列字段，没有添加，有的删除
     *
     * @param model
     */
    public void changeCreateTableColumn(Class model) {
        // A null class is ignored. Otherwise the table name is built from the class name plus the
        // current suffix and handed to changeClassTable.
        if (model == null) {
            return;
        }
        String className = model.getName();
        className = className.substring(className.lastIndexOf(".") + 1).toLowerCase()
                + mInstance.tableNameKey;
        changeClassTable(className, model);
    }

    public void changeCreateTableColumn(String className) {
        if (className == null) {
            return;
        }
        // Resolves the class from the name before the name is cut down to a table name, because
        // the reflection helper needs the qualified name.
        Class model = LYObjectUtil.getClassFromClassName(className);
        className = className.substring(className.lastIndexOf(".") + 1).toLowerCase()
                + mInstance.tableNameKey;
        changeClassTable(className, model);
    }

    /**
     * 添加表的column
     *
     * @param className
     * @param column
     */
    public void addColumnTable(String className, String column) {
        // Adds one text column to an existing table. Any SQL error, such as a duplicate column or
        // a missing table, is caught and printed.
        if (className == null || column == null) {
            return;
        }
        try {
            String tableName = className.substring(
                    className.lastIndexOf(".") + 1).toLowerCase()
                    + mInstance.tableNameKey;
            String sql = "alter table " + tableName + " add column " + column
                    + " text";
            SQLiteDatabase db = openDatabase();
            db.execSQL(sql);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表的column
     *
     * @param className
     * @param NewColumns
     */
    public void dropColumnTable(String className, String[] NewColumns) {
        // The table is named from the class name plus suffix. The full className is still passed
        // on for the case where the table has to be created.
        String tableName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase()
                + mInstance.tableNameKey;
        dropColumnFromTable(className, tableName, NewColumns);
    }

    private void dropColumnFromTable(String className, String tableName,
                                     String[] NewColumns) {
        // Keeps only those listed columns that already exist in the table, rebuilding it through a
        // temporary copy.
        boolean exists = tabIsExist_P(tableName);
        if (exists) {
            String sql0 = "select * from " + tableName + " limit 1";
            SQLiteDatabase db = openDatabase();
            Cursor cursor0 = db.rawQuery(sql0, null);
            if (cursor0.moveToNext()) {
                int columnCount = cursor0.getColumnCount();
                Map<String, String> columnMap = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    String column = cursor0.getColumnName(i);
                    columnMap.put(column, column);
                }
                for (int d = 0; d < NewColumns.length; d++) {
                    // Lowercases the caller's array in place.
                    NewColumns[d] = NewColumns[d].toLowerCase();
                }
                String sql = "create table " + tableName + "_new_abcdefg as select ";
                int n = 0;
                List<String> newColumns = new ArrayList<String>();
                for (int d = 0; d < NewColumns.length; d++) {
                    // Listed names that the table lacks are collected but not added. Only names
                    // found in the table go into the SELECT.
                    if (!(columnMap.get(NewColumns[d]) != null)) {
                        newColumns.add(NewColumns[d]);
                    } else {
                        // n only moves from 0 to 1, to mark that the first name has been written
                        // without a leading comma.
                        if (n == 0) {
                            sql += NewColumns[d];
                            n++;
                        } else {
                            sql += ("," + NewColumns[d]);
                        }
                    }
                }
                sql += (" from " + tableName);
                // Same copy, drop and rename sequence as in changeClassTable, so unlisted columns
                // and their data are removed.
                db.execSQL(sql);
                sql = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(sql);
                sql = "alter table " + tableName + "_new_abcdefg rename to "
                        + tableName;
                db.execSQL(sql);
            } else {
                // An empty table is recreated with id plus the listed columns, lowercased.
                String sql = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(sql);
                sql = "Create table IF NOT EXISTS " + tableName + "("
                        + table_key_column_name + " text primary key,";
                for (int i = 0; i < NewColumns.length; i++) {
                    if (NewColumns[i].toLowerCase().equals(
                            table_key_column_name.toString())) {
                        continue;
                    } else {
                        sql += NewColumns[i].toLowerCase() + " text,";
                    }
                }
                sql = sql.substring(0, sql.length() - 1);
                sql += ") ;";
                db.execSQL(sql);
            }
            cursor0.close();
            closeDatabase();
        } else {
            // A missing table is created from the class's own fields through creatTable(String),
            // not from NewColumns.
            creatTable(className);
        }
    }

    // 获取这个DB中的所有table name
    public List<String> getAllTableName() {
        // Lists all table names from sqlite_master. Any exception is swallowed and the names read
        // so far are returned.
        List<String> list = new ArrayList<String>();
        try {
            String sql = "select name from sqlite_master where type ='table'";
            SQLiteDatabase db = openDatabase();
            Cursor cur = db.rawQuery(sql, null);
            if (cur != null && !cur.isClosed()) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex("name"));
                    list.add(name);
                }
                cur.close();
            }
            closeDatabase();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 保存数据到数据库 (如果该数据没有存储，进行插入表，有存储，更新数据)
     *
     * @param map       数据库的键值
     * @param tableName 数据库中的表名
     */
    public void saveDBTable(Map map, String tableName) {
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
        }
        // The map must contain an "id" entry. It is turned into text with
        // LYObjectString.objToString, using its runtime class name.
        String id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
        // Upsert by id for maps: getMapDataById returns null when no row has this id, and that
        // selects insert over update.
        Map<String, String> tmpMap = getMapDataById(tableName, id);
        if (tmpMap == null) {
            insertDBTable(map, tableName);
        } else {
            updateDBTable(map, tableName);
        }
    }

    /**
     * 插入数据到数据库
     *
     * @param map       数据库的键值
     * @param tableName 表名
     */
    public void insertDBTable(Map map, String tableName) {
        // Each entry becomes one column after conversion with objToString. Keys are used as column
        // names exactly as given, not lowercased, while the table name is lowercased and suffixed.
        ContentValues values = new ContentValues();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            // Every value is encrypted, including id, so later lookups by id must encrypt in the
            // same way.
            values.put(column, encryptValue(value));
        }
        String table = tableName.toLowerCase() + mInstance.tableNameKey;
        SQLiteDatabase db = openDatabase();
        db.insert(table, null, values);
        closeDatabase();
    }

    /**
     * 从数据库中升级数据
     *
     * @param map       数据库的键值
     * @param tableName 表名
     */
    public void updateDBTable(Map map, String tableName) {
        // Unlike the model version, the id entry is not skipped, so it is also written back into
        // the SET list with the same encrypted value.
        ContentValues values = new ContentValues();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            values.put(column, encryptValue(value));
        }
        String table = tableName.toLowerCase() + mInstance.tableNameKey;
        // The WHERE id comes from the same "id" entry, converted and then encrypted to match the
        // stored form.
        String _id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
        String where = table_key_column_name + " = ?";
        // 加密数据
        _id = encryptValue(_id);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.update(table, values, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据表名和ID删除数据库中的一条数据
     *
     * @param tableName 表名
     * @param idValue   要删除的数据ID (如果不存在，不操作)
     */
    public void delDataById(String tableName, String idValue) {
        // The table name is lowercased and suffixed. Nothing happens if no row matches the
        // encrypted id.
        String table = tableName.toLowerCase() + mInstance.tableNameKey;
        String where = table_key_column_name + " = ?";
        String _id = encryptValue(idValue);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.delete(table, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据条件删除数据库中的数据
     *
     * @param tableName 表名
     * @param map       删除的条件 删除什么数据的键值对
     */
    public void delDataByCondition(String tableName, Map map) {
        // whereValue is sized to the map, and placeholders and values are filled in the same
        // iteration, so the nth "?" always lines up with the nth value.
        String table = tableName.toLowerCase() + mInstance.tableNameKey;
        String[] whereValue = new String[map.size()];
        String where = "";
        Iterator iter = map.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            if (i == 0) {
                where = column + " = ? ";
            } else {
                where += (" and " + column + " = ? ");
            }
            whereValue[i] = encryptValue(value);
            i++;
        }
        SQLiteDatabase db = openDatabase();
        db.delete(table, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param sql select sql语句
     * @return
     */
    public ArrayList<Map<String, String>> querySQL(String sql) {
        // Maps each row to a column-name→decrypted-text map. Every column is decrypted, id
        // included, and no type conversion is done.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                Map<String, String> tmpMap = new HashMap<String, String>();
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    String column = cur.getColumnName(i);
                    String value = cur.getString(cur
                            .getColumnIndex(column));
                    value = decryptValue(value);
                    // A HashMap keeps one value per column name, so when a query returns two
                    // columns with the same name, the later one wins.
                    tmpMap.put(column, value);
                }
                list.add(tmpMap);
            }
            cur.close();
        }
        closeDatabase();
        return list;
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param tableName 数据库中的表名
     * @param wheresql  select sql语句的where
     * @return
     */
    public ArrayList<Map<String, String>> querySQLToMap(String tableName,
                                                        String wheresql) {
        // Same contract as querySQLWhere: wheresql is appended as written after "select * from
        // table ".
        String tblName = tableName.toLowerCase() + mInstance.tableNameKey;
        String sql = "select * from " + tblName + " ";
        if (wheresql != null) {
            sql += wheresql;
        }
        return querySQL(sql);
    }

    /**
     * 根据条件查询数据库中多条数据
     *
     * @param tableName     表名
     * @param searchMap     查询条件map 某些值与给定值相等 例如(字段名=字段值)
     * @param orderCon      排序map 键为排序字段，值为排序规则 例如(id=desc)
     * @return
     */
    public ArrayList<Map<String, String>> queryData(String tableName,
                                                    Map searchMap, Map orderCon) {
        // searchMap is iterated directly, so it must not be null. An empty map adds no WHERE
        // clause.
        String tblName = tableName.toLowerCase() + mInstance.tableNameKey;
        String sql = "select * from " + tblName;

        Iterator iter = searchMap.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            // Conditions are written inline with encrypted values in double quotes and joined by
            // "and". For example, {name=tom} gives where name = "tom".
            if (i == 0) {
                sql += (" where " + column + " = \"" + encryptValue(value) + "\"");
            } else {
                sql += (" and " + column + " = \"" + encryptValue(value) + "\"");
            }
            i++;
        }
        // Terms follow the map's iteration order, so a LinkedHashMap is needed for a fixed sort
        // priority. Entries with a null or blank key or direction are skipped.
        if (orderCon != null && orderCon.size() > 0) {
            Iterator iterator = orderCon.entrySet().iterator();
            i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key;
                String order;
                if (entry.getKey() == null) {
                    key = "";
                } else {
                    key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                            entry.getKey());
                }
                if (entry.getValue() == null) {
                    order = "";
                } else {
                    order = LYObjectString.objToString(entry.getValue().getClass().getName(),
                            entry.getValue());
                }
                if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(order)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + key + " " + order;
                    i++;
                }
            }
        }
        ArrayList<Map<String, String>> dbmodels = querySQL(sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中多条数据
     *
     * @param tableName     表名
     * @param searchMap     查询条件map 某些值与给定值相等 例如(字段名=字段值)
     * @return
     */
    public ArrayList<Map<String, String>> queryData(String tableName,
                                                    Map searchMap) {
        return queryData(tableName, searchMap, null);
    }


    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param tableName 表名
     * @param _id       表的数据ID
     * @return
     */
    public Map<String, String> getMapDataById(String tableName, String _id) {
        // Returns null when no row has the encrypted id, and otherwise a map of all columns
        // decrypted.
        String tblName = tableName.toLowerCase() + mInstance.tableNameKey;
        String sql = "select * from " + tblName + " where id = ? limit 1";
        _id = encryptValue(_id);
        String[] args = {_id};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        Map<String, String> dbMap = null;
        if (cur != null && !cur.isClosed()) {
            // "limit 1" means at most one map is built.
            while (cur.moveToNext()) {
                dbMap = new HashMap<String, String>();
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    String column = cur.getColumnName(i);
                    String value = cur.getString(cur
                            .getColumnIndex(column));
                    value = decryptValue(value);
                    dbMap.put(column, value);
                }
            }
            cur.close();
        }
        closeDatabase();
        return dbMap;
    }

    /**
     * 从数据库中获得这个表的所有数据
     *
     * @param tableName 表名
     * @return
     */
    public ArrayList<Map<String, String>> getAllData(String tableName) {
        return getAllDataOrderBy(tableName, null);
    }

    /**
     * 从数据库中获得这个表的所有数据
     *
     * @param tableName 表名
     * @param orderCon  排序map 键为排序字段，值为排序规则 例如(id=desc)
     * @return
     */
    public ArrayList<Map<String, String>> getAllDataOrderBy(String tableName,
                                                            Map orderCon) {
        // Same ORDER BY rules as queryData, but with no WHERE clause.
        String tblName = tableName.toLowerCase() + mInstance.tableNameKey;
        String sql = "select * from " + tblName;

        if (orderCon != null && orderCon.size() > 0) {
            Iterator iterator = orderCon.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key;
                String order;
                if (entry.getKey() == null) {
                    key = "";
                } else {
                    key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                            entry.getKey());
                }
                if (entry.getValue() == null) {
                    order = "";
                } else {
                    order = LYObjectString.objToString(entry.getValue().getClass().getName(),
                            entry.getValue());
                }
                if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(order)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + key + " " + order;
                    i++;
                }
            }
        }
        ArrayList<Map<String, String>> dbmodels = querySQL(sql);
        return dbmodels;
    }


    /**
     * Creates a table whose columns are the list entries, using the current suffix.
     */
    public void creatTable(String tableName, List list) {
        creatTable(tableName, list, mInstance.tableNameKey);
    }

    public void creatTable(String tableName, Map map) {
        creatTable(tableName, map, mInstance.tableNameKey);
    }

    /**
     * Only the map's keys are used, as column names; values are ignored. A null key becomes an
     * empty name in the list.
     */
    public void creatTable(String tableName, Map map, String _tableNameKey) {
        List<String> list = new ArrayList<String>();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value;
            if (entry.getKey() == null) {
                value = "";
            } else {
                value = LYObjectString.objToString(entry.getKey().getClass().getName(),
                        entry.getKey());
            }
            list.add(value);
        }
        creatTable(tableName, list, _tableNameKey);
    }

    /**
     * Shared DDL builder for the list and map forms. An entry equal to "id", ignoring case, is
     * skipped because the key column already leads the statement.
     */
    private void creatTable(String tableName, List list, String _tableNameKey) {
        String table = tableName.toLowerCase() + _tableNameKey;
        String sql = "Create table IF NOT EXISTS " + table + "("
                + table_key_column_name + " text primary key,";
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).toLowerCase().equals(
                    table_key_column_name.toString())) {
                continue;
            }
            // Unlike the class-based builder, column names are not lowercased here. They keep the
            // caller's spelling.
            sql += (String) list.get(i) + " text,";
        }
        // Strips the trailing comma. For example, list {"id","Name"} gives "Create table IF NOT
        // EXISTS t(id text primary key,Name text) ;".
        sql = sql.substring(0, sql.length() - 1);
        sql += ") ;";
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }


    /**
     * 加密字符串
     *
     * @param text
     * @return
     */
    public String encryptValue_P(String text) {
        // The _P methods below mirror the plain ones but use encryptKeyP and never add
        // tableNameKey. Null key means plain text; a failed encrypt returns null.
        String str = null;
        if (mInstance.encryptKeyP == null) {
            str = text;
        } else {
            try {
                str = LYEncryptUtil.encrypt(mInstance.encryptKeyP, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 解密字符串
     *
     * @param text
     * @return
     */
    public String decryptValue_P(String text) {
        // Decrypts with encryptKeyP. It returns the input unchanged when that key is null, and
        // null when decryption throws.
        String str = null;
        if (mInstance.encryptKeyP == null) {
            str = text;
        } else {
            try {
                str = LYEncryptUtil.decrypt(mInstance.encryptKeyP, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 保存或者更新数据到数据库 (如果该数据没有存储 或者存储的ID不存在，就insert, 有存储，更新数据)
     *
     * @param model DBModel
     */
    public void saveDBTable_P(DBModel model) {
        String className = LYObjectUtil.getClassName(model);
        saveDBTable_P(className, model);
    }

    public void saveDBTable_P(String className, DBModel model) {
        // Upsert by id using the _P lookup. The table name is the lowercased simple name with no
        // suffix.
        DBModel dbm = getDBModelById_P(className, model.getId());
        if (dbm == null) {
            insertDBTable_P(model);
        } else {
            updateDBTable_P(model);
        }
    }

    /**
     * 插入数据到数据库
     *
     * @param model
     */
    public void insertDBTable_P(DBModel model) {
        // Same mapping as insertDBTable, but values are encrypted with encryptKeyP and the table
        // name has no suffix.
        ContentValues values = new ContentValues();
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        String[] objvalues = LYObjectUtil.getFiledValuesInfo(DBColumns, model);
        String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase();
        for (int i = 0; i < DBColumns.length; i++) {
            values.put(DBColumns[i].toLowerCase(), encryptValue_P(objvalues[i]));
        }

        SQLiteDatabase db = openDatabase();
        db.insert(tableName, null, values);
        closeDatabase();
    }

    /**
     * 从数据库中升级一条记录
     *
     * @param model
     */
    public void updateDBTable_P(DBModel model) {
        // Same as updateDBTable: the key column is left out of SET and the WHERE id is encrypted
        // with encryptKeyP.
        ContentValues values = new ContentValues();
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        String[] columnvalues = LYObjectUtil.getFiledValuesInfo(DBColumns, model);
        String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase();
        for (int i = 0; i < DBColumns.length; i++) {
            if (DBColumns[i].toLowerCase().equals(table_key_column_name)) {
                continue;
            } else {
                values.put(DBColumns[i].toLowerCase(), encryptValue_P(columnvalues[i]));
            }
        }
        String column_key = encryptValue_P(model.getId());
        String where = table_key_column_name + " = ?";
        String[] whereValue = {column_key};
        SQLiteDatabase db = openDatabase();
        db.update(tableName, values, where, whereValue);
        closeDatabase();
    }

    /**
     * 删除一个表的所有数据(但是表还存在)
     *
     * @param model
     */
    public void deleteTableAllData_P(Class model) {
        // Deletes every row of the unsuffixed table named after the class.
        String tableName = model.getSimpleName().toLowerCase();
        SQLiteDatabase db = openDatabase();
        db.delete(tableName, null, null);
        closeDatabase();
    }

    /**
     * 删除一个表的所有数据(但是表还存在)
     *
     * @param className
     */
    public void deleteTableAllData_P(String className) {
        // Strips the package and lowercases, with no suffix added.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase();
        SQLiteDatabase db = openDatabase();
        db.delete(className, null, null);
        closeDatabase();
    }

    /**
     * 从表中删除一条数据
     *
     * @param className
     * @param _id//主键
     */
    public void delDBModelById_P(String className, String _id) {
        // Deletes one row by encrypted id from the unsuffixed table.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase();
        String where = table_key_column_name + " = ?";
        // 加密数据
        _id = encryptValue_P(_id);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.delete(className, where, whereValue);
        closeDatabase();
    }

    /**
     * 条件删除某些数据
     *
     * @param className         该类的名称
     * @param DBColumns         条件值的键
     * @param DBColumnValues条件值的值
     */
    public void delDBModelByCondition_P(String className, String[] DBColumns,
                                        String[] DBColumnValues) {
        // Same condition building as delDBModelByCondition. It also rewrites the caller's
        // DBColumnValues in place, this time with encryptKeyP.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase();
        // 加密数据
        for (int i = 0; i < DBColumnValues.length; i++) {
            DBColumnValues[i] = encryptValue_P(DBColumnValues[i]);
        }
        String where = "";
        for (int i = 0; i < DBColumns.length; i++) {
            if (i == 0) {
                where = DBColumns[i].toLowerCase() + " = ? ";
            } else {
                where += (" and " + DBColumns[i].toLowerCase() + " = ? ");
            }
        }
        SQLiteDatabase db = openDatabase();
        db.delete(className, where, DBColumnValues);
        closeDatabase();
    }

    /**
     * 根据表名和ID删除数据库中的一条数据
     *
     * @param model
     * @param _id//主键
     */
    public void delDBModelById_P(Class model, String _id) {
        // Passes the lowercased simple name to the String overload.
        String className = model.getSimpleName().toLowerCase();
        delDBModelById_P(className, _id);
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param model
     * @param sql
     * @return
     */
    public ArrayList<DBModel> querySQL_P(Class model, String sql) {
        // Row mapping identical to querySQL(Class, String), except that every column is decrypted
        // with decryptValue_P.
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String className = model.getName();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue_P(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param className
     * @param sql
     * @return
     */
    public ArrayList<DBModel> querySQL_P(String className, String sql) {
        // Class-by-name form of querySQL_P, used by querySQLWhere_P and queryDBModel_P.
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue_P(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param model
     * @param wheresql
     * @return
     */
    public ArrayList<DBModel> querySQLWhere_P(Class model, String wheresql) {
        String className = model.getName();
        return querySQLWhere_P(className, wheresql);
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param className
     * @param wheresql
     * @return
     */
    public ArrayList<DBModel> querySQLWhere_P(String className, String wheresql) {

        // The table name is the lowercased simple name with no suffix. wheresql is appended as
        // written.
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase();
        String sql = "select * from " + tblName + " ";
        if (wheresql != null) {
            sql += wheresql;
        }
        ArrayList<DBModel> dbmodels = querySQL_P(className, sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中的数据
     *
     * @param className
     * @param DBColumns         数据库的键
     * @param DBColumnValues数据库的键值
     * @param orderCon          排序字段 如：orderCon={" id "," "}
     * @param orderby           排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> queryDBModel_P(String className,
                                             String[] DBColumns, String[] DBColumnValues, String[] orderCon,
                                             String[] orderby) {
        // Same WHERE and ORDER BY construction as queryDBModel, against the unsuffixed table and
        // with encryptKeyP.
        String tblName = className.substring(className.lastIndexOf(".") + 1).toLowerCase();
        String sql = "select * from " + tblName;
        for (int i = 0; i < DBColumns.length; i++) {
            if (i == 0) {
                sql += " where " + DBColumns[i].toLowerCase() + " = \""
                        + encryptValue_P(DBColumnValues[i]) + "\"";
            } else {
                sql += " and " + DBColumns[i].toLowerCase() + " = \""
                        + encryptValue_P(DBColumnValues[i]) + "\"";
            }
        }
        // As in queryDBModel, orderby must have at least as many entries as orderCon.
        if (orderby != null && orderby.length > 0 && orderCon != null
                && orderCon.length > 0) {
            for (int i = 0; i < orderCon.length; i++) {
                if (!LYStringUtil.isNULL(orderby[i])
                        && !LYStringUtil.isNULL(orderCon[i])) {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + orderCon[i] + " " + orderby[i];
                }
            }
        }
        ArrayList<DBModel> dbmodels = querySQL_P(className, sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中的数据
     *
     * @param model
     * @param DBColumns         数据库的键
     * @param DBColumnValues数据库的键值
     * @param orderCon          排序字段 如：orderCon={" id "," "}
     * @param orderby           排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> queryDBModel_P(Class model, String[] DBColumns,
                                             String[] DBColumnValues, String[] orderCon,
                                             String[] orderby) {
        String className = model.getName();
        return queryDBModel_P(className, DBColumns, DBColumnValues,
                orderCon, orderby);
    }

    public ArrayList<DBModel> queryDBModel_P(String className,
                                             String[] DBColumns, String[] DBColumnValues) {
        return queryDBModel_P(className, DBColumns, DBColumnValues, null, null);
    }

    public ArrayList<DBModel> queryDBModel_P(Class model, String[] DBColumns,
                                             String[] DBColumnValues) {
        String className = model.getName();
        return queryDBModel_P(className, DBColumns, DBColumnValues, null, null);
    }

    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param className
     * @param _id//主键
     * @return
     */
    public DBModel getDBModelById_P(String className, String _id) {
        // Single-row lookup by id encrypted with encryptKeyP. It returns null when absent, which
        // saveDBTable_P uses to choose insert.
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase();
        String sql = "select * from " + tblName + " where id = ? limit 1";
        // 对值进行加密
        _id = encryptValue_P(_id);
        String[] args = {_id};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);

        DBModel dbModel = null;
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue_P(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
            }
            cur.close();
        }
        closeDatabase();
        return dbModel;
    }

    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param model
     * @param _id//主键
     * @return
     */
    public DBModel getDBModelById_P(Class model, String _id) {
        String className = model.getName();
        return getDBModelById_P(className, _id);
    }

    /**
     * 从数据库中获得所有数据
     *
     * @param model
     * @return
     */
    public ArrayList<DBModel> getAllDBModel_P(Class model) {
        String className = model.getName();
        return getAllDBModel_P(className);
    }

    /**
     * 从数据库中获得所有数据
     *
     * @param className
     * @return
     */
    public ArrayList<DBModel> getAllDBModel_P(String className) {
        // No ordering; returns every row of the unsuffixed table.
        return getAllDBModelOrderBy_P(className, null, null);
    }

    /**
     * 从数据库中获得所有数据进行排序
     *
     * @param model
     * @param orderCon 排序字段 如：orderCon={" id "," "}
     * @param orderby  排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> getAllDBModelOrderBy_P(Class model,
                                                     String[] orderCon, String[] orderby) {
        String className = model.getName();
        return getAllDBModelOrderBy_P(className, orderCon, orderby);
    }

    /**
     * 从数据库中获得所有数据进行排序
     *
     * @param className
     * @param orderCon  排序字段 如：orderCon={" id "," "}
     * @param orderby   排序规则 如：orderby={" desc "," "}
     * @return
     */
    public ArrayList<DBModel> getAllDBModelOrderBy_P(String className,
                                                     String[] orderCon, String[] orderby) {
        ArrayList<DBModel> dbmodels = new ArrayList<DBModel>();
        String tblName = className.substring(className.lastIndexOf(".") + 1)
                .toLowerCase();
        String sql = "select * from " + tblName;
        // Ordering is applied only when the two arrays are non-empty and of equal length, as in
        // getAllDBModelOrderBy.
        if (orderby != null && orderby.length > 0 && orderCon != null
                && orderCon.length > 0 && orderCon.length == orderby.length) {
            for (int i = 0; i < orderCon.length; i++) {
                if (!LYStringUtil.isNULL(orderby[i])
                        && !LYStringUtil.isNULL(orderCon[i])) {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + orderCon[i] + " " + orderby[i];
                }
            }
        }
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                DBModel dbModel = (DBModel) LYObjectUtil
                        .getClassObjFromClassName(className);
                String[] DBColumns = LYObjectUtil.getFiledName(dbModel);
                Object[] fieldvalues = new Object[DBColumns.length];
                for (int i = 0; i < DBColumns.length; i++) {
                    String columnvalue = cur.getString(cur
                            .getColumnIndex(DBColumns[i].toLowerCase()));
                    columnvalue = decryptValue_P(columnvalue);
                    String filedType = LYObjectUtil.getFiledType(DBColumns[i],
                            dbModel);
                    Object obj = LYObjectString.stringToObj(filedType,
                            columnvalue);
                    fieldvalues[i] = obj;
                }
                dbModel = (DBModel) LYObjectUtil.getClassData(className,
                        DBColumns, fieldvalues);
                dbmodels.add(dbModel);
            }
            cur.close();
        }
        closeDatabase();
        return dbmodels;
    }

    /**
     * 删除表
     *
     * @param className
     */
    public void dropTable_P(String className) {
        // Drops the unsuffixed table if it exists.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        className = className.toLowerCase();
        String sql = "DROP TABLE IF EXISTS " + className;
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }

    /**
     * 删除表
     *
     * @param model
     */
    public void dropTable_P(Class model) {
        String className = model.getSimpleName();
        dropTable_P(className);
    }

    /**
     * 创建一个表
     *
     * @param className
     */
    public void creatTable_P(String className) {
        Class model = LYObjectUtil.getClassFromClassName(className);
        creatTable_P(model);
    }

    /**
     * 创建一个表
     *
     * @param model
     */
    public void creatTable_P(Class model) {
        // Builds its own DDL instead of calling the private creatTable, so no suffix is added. The
        // columns are the same: id as text primary key, then the other fields lowercased as text.
        String tableName = model.getSimpleName().toLowerCase();
        String sql = "Create table IF NOT EXISTS " + tableName + "("
                + table_key_column_name + " text primary key,";
        String[] DBColumns = LYObjectUtil.getFiledName(model);
        for (int i = 0; i < DBColumns.length; i++) {
            if (DBColumns[i].toLowerCase().equals(
                    table_key_column_name.toString())) {
                continue;
            } else {
                sql += DBColumns[i].toLowerCase() + " text,";
            }
        }
        sql = sql.substring(0, sql.length() - 1);
        sql += ") ;";
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }

    /**
     * 表是不是有存在
     *
     * @param tabName
     * @return
     */
    public boolean tabIsExist_P(String tabName) {
        // Takes a table name, not a class name: it only lowercases and trims. That is why
        // changeClassTable and dropColumnFromTable use it for already-suffixed names.
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tabName.toLowerCase().trim() + "' ";
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return result;
    }

    /**
     * 获取表的column name
     *
     * @param className
     * @return
     */
    public List<String> getTableColumnName_P(String className) {
        List<String> columnName = null;
        if (className == null) {
            return null;
        }
        columnName = new ArrayList<String>();
        // The name is trimmed before the package is cut off. As in getTableColumnName, names are
        // only read when the table has a row.
        String sql0 = "select * from "
                + className.trim()
                .substring(className.trim().lastIndexOf(".") + 1)
                .toLowerCase();
        SQLiteDatabase db = openDatabase();
        Cursor cursor0 = db.rawQuery(sql0, null);
        if (cursor0.moveToNext()) {
            int columnCount = cursor0.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String column = cursor0.getColumnName(i);
                columnName.add(column);
            }
        }
        cursor0.close();
        closeDatabase();
        return columnName;
    }

    /**
     * 查看表的列字段，没有添加，有的删除
     *
     * @param model
     */
    public void changeCreateTableColumn_P(Class model) {
        if (model == null) {
            return;
        }
        String className = model.getName();
        // Builds the unsuffixed table name. When changeClassTable finds no such table, it derives
        // a "" suffix and creates it without one.
        className = className.trim()
                .substring(className.trim().lastIndexOf(".") + 1).toLowerCase();
        changeClassTable(className, model);
    }

    public void changeCreateTableColumn_P(String className) {
        if (className == null) {
            return;
        }
        Class model = LYObjectUtil.getClassFromClassName(className);
        className = className.trim()
                .substring(className.trim().lastIndexOf(".") + 1).toLowerCase();
        changeClassTable(className, model);
    }

    /**
     * 添加表的column
     *
     * @param className
     * @param column
     */
    public void addColumnTable_P(String className, String column) {
        if (className == null || column == null) {
            return;
        }
        try {
            // Adds a text column to the unsuffixed table. Errors are printed and swallowed.
            String tableName = className.trim()
                    .substring(className.trim().lastIndexOf(".") + 1).toLowerCase();
            String sql = "alter table " + tableName + " add column " + column
                    + " text";
            SQLiteDatabase db = openDatabase();
            db.execSQL(sql);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表的column
     *
     * @param className
     * @param NewColumns
     */
    public void dropColumnTable_P(String className, String[] NewColumns) {
        // The table name is unsuffixed, while the class name is passed on as given for
        // dropColumnFromTable's create path.
        String tableName = className.trim()
                .substring(className.trim().lastIndexOf(".") + 1).toLowerCase();
        dropColumnFromTable(className, tableName, NewColumns);
    }


    /**
     * 保存数据到数据库 (如果该数据没有存储，进行插入表，有存储，更新数据)
     *
     * @param map       数据库的键值
     * @param tableName 数据库中的表名
     */
    public void saveDBTable_P(Map map, String tableName) {
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
        }
        // Requires an "id" entry. The lookup uses getMapDataById_P, so both the id and the table
        // name follow the _P rules.
        String id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
        Map<String, String> tmpMap = getMapDataById_P(tableName, id);
        if (tmpMap == null) {
            insertDBTable_P(map, tableName);
        } else {
            updateDBTable_P(map, tableName);
        }
    }

    /**
     * 插入数据到数据库
     *
     * @param map       数据库的键值
     * @param tableName 表名
     */
    public void insertDBTable_P(Map map, String tableName) {
        ContentValues values = new ContentValues();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            // Keys are used as given for column names. Values are encrypted with encryptKeyP
            // before insert into the unsuffixed table.
            values.put(key, encryptValue_P(value));
        }
        String table = tableName.toLowerCase();
        SQLiteDatabase db = openDatabase();
        db.insert(table, null, values);
        closeDatabase();
    }

    /**
     * 从数据库中升级数据
     *
     * @param map       数据库的键值
     * @param tableName 表名
     */
    public void updateDBTable_P(Map map, String tableName) {
        ContentValues values = new ContentValues();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            // As in updateDBTable(Map), the id entry is also included in SET.
            values.put(column, encryptValue_P(value));
        }
        String table = tableName.toLowerCase();
        String _id = LYObjectString.objToString(map.get("id").getClass().getName(), map.get("id"));
        String where = table_key_column_name + " = ?";
        // 加密数据
        _id = encryptValue_P(_id);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.update(table, values, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据表名和ID删除数据库中的一条数据
     *
     * @param tableName
     * @param idValue
     */
    public void delDataById_P(String tableName, String idValue) {
        String table = tableName.toLowerCase();
        String where = table_key_column_name + " = ?";
        // The id is encrypted with encryptKeyP so it matches the form stored by insertDBTable_P.
        String _id = encryptValue_P(idValue);
        String[] whereValue = {_id};
        SQLiteDatabase db = openDatabase();
        db.delete(table, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据条件删除数据库中的数据
     *
     * @param tableName 表名
     * @param map       删除的条件 删除什么数据的键值对
     */
    public void delDataByCondition_P(String tableName, Map map) {
        String table = tableName.toLowerCase();
        // Placeholders and values are filled in the same loop, so they stay aligned. An empty map
        // deletes every row.
        String[] whereValue = new String[map.size()];
        String where = "";
        Iterator iter = map.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            if (i == 0) {
                where = column + " = ? ";
            } else {
                where += (" and " + column + " = ? ");
            }
            whereValue[i] = encryptValue_P(value);
            i++;
        }
        SQLiteDatabase db = openDatabase();
        db.delete(table, where, whereValue);
        closeDatabase();
    }

    /**
     * 根据自己填写的SQL语句查询数据
     *
     * @param sql
     * @return
     */
    public ArrayList<Map<String, String>> querySQL_P(String sql) {
        // Same per-row column map as querySQL(String), decrypted with encryptKeyP.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String[] args = {};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                Map<String, String> tmpMap = new HashMap<String, String>();
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    String column = cur.getColumnName(i);
                    String value = cur.getString(cur
                            .getColumnIndex(column));
                    value = decryptValue_P(value);
                    tmpMap.put(column, value);
                }
                list.add(tmpMap);
            }
            cur.close();
        }
        closeDatabase();
        return list;
    }

    /**
     * 根据自己填写的SQL where语句查询数据
     *
     * @param tableName 数据库中的表名
     * @param wheresql
     * @return
     */
    public ArrayList<Map<String, String>> querySQLToMap_P(String tableName,
                                                          String wheresql) {
        // Unsuffixed table, lowercased. wheresql is appended as written.
        String sql = "select * from " + tableName.toLowerCase() + " ";
        if (wheresql != null) {
            sql += wheresql;
        }
        return querySQL_P(sql);
    }

    /**
     * 根据条件查询数据库中多条数据
     *
     * @param tableName     表名
     * @param selectConMap  查询条件map 某些值与给定值相等 例如(字段名=字段值)
     * @param orderCon      排序map 键为排序字段，值为排序规则 例如(id=desc)
     * @return
     */
    public ArrayList<Map<String, String>> queryData_P(String tableName,
                                                      Map selectConMap, Map orderCon) {
        // Same WHERE and ORDER BY construction as queryData, against the unsuffixed table and with
        // encryptKeyP. selectConMap must not be null.
        String sql = "select * from " + tableName.toLowerCase();
        Iterator iter = selectConMap.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String column = "";
            String value = "";
            column = LYObjectString.objToString(entry.getKey().getClass().getName(),
                    entry.getKey());
            value = LYObjectString.objToString(entry.getValue().getClass().getName(),
                    entry.getValue());
            if (i == 0) {
                sql += (" where " + column + " = \""
                        + encryptValue_P(value) + "\"");
            } else {
                sql += (" and " + column + " = \""
                        + encryptValue_P(value) + "\"");
            }
            i++;
        }
        if (orderCon != null && orderCon.size() > 0) {
            Iterator iterator = orderCon.entrySet().iterator();
            i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key;
                String order;
                if (entry.getKey() == null) {
                    key = "";
                } else {
                    key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                            entry.getKey());
                }
                if (entry.getValue() == null) {
                    order = "";
                } else {
                    order = LYObjectString.objToString(entry.getValue().getClass().getName(),
                            entry.getValue());
                }
                if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(order)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + key + " " + order;
                    i++;
                }
            }
        }
        ArrayList<Map<String, String>> dbmodels = querySQL_P(sql);
        return dbmodels;
    }

    /**
     * 根据条件查询数据库中多条数据
     *
     * @param tableName     表名
     * @param selectConMap  查询条件map 某些值与给定值相等 例如(字段名=字段值)
     * @return
     */
    public ArrayList<Map<String, String>> queryData_P(String tableName,
                                                      Map selectConMap) {
        return queryData_P(tableName, selectConMap, null);
    }


    /**
     * 根据ID从数据库中获得一条数据
     *
     * @param tableName
     * @param _id
     * @return
     */
    public Map<String, String> getMapDataById_P(String tableName, String _id) {
        // Returns null when no row has the id encrypted with encryptKeyP.
        String sql = "select * from " + tableName.toLowerCase()
                + " where id = ? limit 1";
        _id = encryptValue_P(_id);
        String[] args = {_id};
        SQLiteDatabase db = openDatabase();
        Cursor cur = db.rawQuery(sql, args);
        Map<String, String> dbMap = null;
        if (cur != null && !cur.isClosed()) {
            while (cur.moveToNext()) {
                dbMap = new HashMap<String, String>();
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    String column = cur.getColumnName(i);
                    String value = cur.getString(cur
                            .getColumnIndex(column));
                    value = decryptValue_P(value);
                    dbMap.put(column, value);
                }
            }
            cur.close();
        }
        closeDatabase();
        return dbMap;
    }

    /**
     * 从数据库中获得这个表的所有数据
     *
     * @param tableName
     * @return
     */
    public ArrayList<Map<String, String>> getAllData_P(String tableName) {
        return getAllDataOrderBy_P(tableName, null);
    }

    public ArrayList<Map<String, String>> getAllDataOrderBy_P(String tableName,
                                                              Map orderCon) {
        // Same ORDER BY handling as getAllDataOrderBy. The term order follows the map's iteration
        // order.
        String sql = "select * from " + tableName.toLowerCase();
        if (orderCon != null && orderCon.size() > 0) {
            Iterator iterator = orderCon.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key;
                String order;
                if (entry.getKey() == null) {
                    key = "";
                } else {
                    key = LYObjectString.objToString(entry.getKey().getClass().getName(),
                            entry.getKey());
                }
                if (entry.getValue() == null) {
                    order = "";
                } else {
                    order = LYObjectString.objToString(entry.getValue().getClass().getName(),
                            entry.getValue());
                }
                if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(order)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += " " + key + " " + order;
                    i++;
                }
            }
        }
        ArrayList<Map<String, String>> dbmodels = querySQL_P(sql);
        return dbmodels;
    }

    /**
     * Uses only the map's keys as column names and hands them to the list form.
     */
    public void creatTable_P(String tableName, Map map) {
        List<String> list = new ArrayList<String>();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value;
            if (entry.getKey() == null) {
                value = "";
            } else {
                value = LYObjectString.objToString(entry.getKey().getClass().getName(),
                        entry.getKey());
            }
            list.add(value);
        }
        creatTable_P(tableName, list);
    }

    public void creatTable_P(String tableName, List list) {
        // The table name is lowercased with no suffix. Column names keep the caller's spelling,
        // and an "id" entry is skipped.
        String sql = "Create table IF NOT EXISTS " + tableName.toLowerCase()
                + "(" + table_key_column_name + " text primary key,";
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).toLowerCase().equals(
                    table_key_column_name.toString())) {
                continue;
            }
            sql += (String) list.get(i) + " text,";
        }
        sql = sql.substring(0, sql.length() - 1);
        sql += ") ;";
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
        closeDatabase();
    }


    /**
     * Creates or fetches the shared instance. dbName counts only if no instance exists yet.
     */
    public static void createDB(Context context, String dbName) {
        getInstance(context, dbName);
    }

    public static void createDBTableKey(Context context, String dbName, String key) {
        // setTableNameKey prepends "_", so key "v2" makes later non-_P calls use tables such as
        // "userinfo_v2".
        getInstance(context, dbName).setTableNameKey(key);
    }

    public static void createDBEncryptKey(Context context, String dbName, String key) {
        // Sets the key for the non-_P methods only; encryptKeyP is unchanged.
        getInstance(context, dbName).setEncryptKey(key);
    }


    public static void createDB(Context context, String dbName, String tableKey, String encryptKey) {
        // Chained setup: the suffix is set first, then the key, both on the one shared instance.
        getInstance(context, dbName).setTableNameKey(tableKey).setEncryptKey(encryptKey);
    }

}

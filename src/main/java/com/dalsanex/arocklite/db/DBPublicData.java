/*
 * Stores and reads table rows as maps from column name to value through a single shared instance.
 * Every method forwards to DBHelper.getInstance(context) using the class's static context, so no
 * instance field is ever read. getInstance(context), or the constructor, has to run first so that
 * context is set; before that, the no-argument getInstance throws IllegalStateException.
 */
package com.dalsanex.arocklite.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库公共数据管理, 以 map<字段, 值> 的形式存取表数据
 */
public class DBPublicData {
    /**
     * Created lazily by either getInstance; both are synchronized on the class, so concurrent
     * first calls still build one instance.
     */
    private static DBPublicData dbDynFormData;
    /**
     * Static and shared, so every constructor call overwrites it, changing the context used by all
     * instances and by setEncryptKey.
     */
    private static Context context;//获得上下文

    public DBPublicData(Context context)
    {
        DBPublicData.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static synchronized DBPublicData getInstance(Context context)
    {
        // Once the instance exists, later calls with a different context return it unchanged and
        // leave the stored context as it was.
        if (dbDynFormData == null)
        {
            dbDynFormData = new DBPublicData(context);
        }
        return dbDynFormData;
    }
    public static synchronized DBPublicData getInstance()
    {
        if (dbDynFormData == null)
        {
            // Throws only when no constructor has ever run; if one was called directly, a new
            // instance is built from its stored context.
            if (context == null)
            {
                throw new IllegalStateException(DBPublicData.class.getSimpleName() + " context is undefind, call getInstance(context) method first.");
            }
            dbDynFormData = new DBPublicData(context);
        }
        return dbDynFormData;
    }

    /**
     * 设置数据库密码
     * @param encryptKey
     */
    public static void setEncryptKey(String encryptKey)
    {
        // Static, so it uses the stored context, which stays null until some constructor has run.
        DBHelper.getInstance(context).setEncryptKey(encryptKey);
    }


    /**
     * 判断表是否存在
     *
     * @param tableName
     * @return
     */
    public boolean isExistTab( String tableName) {
        return DBHelper.getInstance(context).tabIsExist(tableName);
    }

    /**
     *  创建表格
     * @param tableName
     * @param fieldList
     */
    public void createTable(String tableName, final List<String> fieldList) {
        DBHelper.getInstance(context).creatTable(tableName,fieldList);

    }

    /**
     * 存储数据   map<字段, 值>
     * @param tableName
     * @param tableData
     */
    public void save(String tableName, Map<String, String> tableData ) {
        DBHelper.getInstance(context).saveDBTable(tableData, tableName);
    }

    /**
     * 插入数据
     * @param map
     * @param tablename
     */
    public void insert(String tablename,Map<String, String> map) {
        DBHelper.getInstance(context).insertDBTable(map, tablename);
    }


    /**
     * 根据条件 map删除数据
     * @param tablename
     * @param map
     */
    public void delDataByCondition(String tablename, Map<String, String> map) {
        DBHelper.getInstance(context).delDataByCondition(tablename, map);
    }

    /**
     * 根据id 删除数据
     *
     * @param tablename
     * @param id
     */
    public void delDataById(String tablename,String id) {
        Map<String, String> map = new HashMap<String, String>();
        // For example, delDataById("orders", "42") builds {"id": "42"} and deletes through the
        // condition path, so the key column must be named id.
        map.put("id", id);

        delDataByCondition(tablename, map);
    }

    /**
     * 删除数据中所有数据
     *
     * @param tablename
     */
    public void delAllData(String tablename) {
        DBHelper.getInstance(context).deleteTableAllData(tablename);
    }


    /**
     * 根据 id 获取数据
     *
     * @param tablename
     * @param id
     * @return
     */
    public Map<String,String> getDataById(String tablename,String id)
    {
        // Returns the helper's map for that id as is, without copying it.
        return DBHelper.getInstance(context).getMapDataById(tablename,id);
    }

    /**
     * 获取该表所有字段数据
     *
     * @param tablename
     * @return
     */
    public ArrayList<Map<String,String>> getAllData(String tablename) {
        return DBHelper.getInstance(context).getAllData(tablename);
    }

}

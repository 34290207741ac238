/*
 * Base type for stored records whose every operation forwards to the object returned by
 * DBHelper.getInstance(context), which is looked up again on each call, so the only state kept
 * here is the id field. Instance methods pass this or this.getClass(), so the helper always
 * receives the runtime subclass. Static overloads instead take a class name, a Class or a DBModel
 * explicitly, so they can be used without an instance. Methods ending in P repeat most of the same
 * operations with the same arguments but call the helper's _P counterparts. No method checks its
 * arguments: nulls and names reach the helper unchanged.
 */
package com.dalsanex.arocklite.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DBModel {
    /**
     * Public, but instance methods that address a single row (getLocalOwn, deleteOwn,
     * getLocalOwnP, deleteOwnP) read it through getId(), so a subclass overriding getId changes
     * which row they target, and a null id is passed on as null.
     */
    public String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    //===============自定义方法========================
    public static void initDB(Context context, String DBName)
    {
        // The init methods reach the helper through its static create methods and take a database
        // name, unlike the rest of the class, which goes through getInstance(context).
        DBHelper.createDB(context, DBName);
    }
    public static void initDBTableKey(Context context, String DBName, String tableKey)
    {
        DBHelper.createDBTableKey(context, DBName, tableKey);
    }
    public static void initDBEncryptKey(Context context, String DBName, String encryptKey)
    {
        DBHelper.createDBEncryptKey(context, DBName, encryptKey);
    }
    public static void initDB(Context context, String DBName, String tableKey, String encryptKey)
    {
        // Passes the database name, table key and encryption key in one call, where initDBTableKey
        // and initDBEncryptKey each pass only one of the keys.
        DBHelper.createDB(context, DBName, tableKey, encryptKey);
    }
    public static void setTableKey(Context context, String tableKey)
    {
        // Unlike the init methods, this changes a key on the instance from getInstance rather than
        // passing a database name.
        DBHelper.getInstance(context).setTableNameKey(tableKey);
    }
    public static void setEncryptKey(Context context, String encryptKey)
    {
        DBHelper.getInstance(context).setEncryptKey(encryptKey);
    }
    public static void createTable(Context context, String className)
    {
        DBHelper.getInstance(context).creatTable(className);
    }
    public static void createTable(Context context, Class classes)
    {
        // Same helper method as the String overload but given a Class, so no name has to be
        // spelled out by the caller.
        DBHelper.getInstance(context).creatTable(classes);
    }
    public void createTable(Context context)
    {
        // this.getClass() is the runtime type, so calling this on an instance of a subclass Note
        // passes Note.class, not DBModel.class.
        DBHelper.getInstance(context).creatTable(this.getClass());
    }
    public ArrayList<DBModel> queryDBModel(Context context, String[] dbColumns, String[] DBColumnValues)
    {
        // Both arrays go to the helper unchanged, together with the runtime class; how columns are
        // matched to values is decided there.
        return DBHelper.getInstance(context).queryDBModel(this.getClass(),dbColumns,DBColumnValues);
    }

    public DBModel getLocalOwn(Context context)
    {
        // Looks up the row for this object's own id, while getLocalById takes any id but still
        // uses this.getClass(), so one instance can serve as a handle for looking up other rows of
        // its type.
        return DBHelper.getInstance(context).getDBModelById(this.getClass(),getId());
    }
    public DBModel getLocalById(Context context, String id)
    {
        return DBHelper.getInstance(context).getDBModelById(this.getClass(),id);
    }
    public ArrayList<DBModel> getAllLocal(Context context)
    {
        // Returns whatever list the helper builds for the runtime class; no filtering or copying
        // happens here.
        return DBHelper.getInstance(context).getAllDBModel(this.getClass());
    }
    public ArrayList<DBModel> getAllLocalOrderBy(Context context, String[] colum, String[] orderby)
    {
        return DBHelper.getInstance(context).getAllDBModelOrderBy(this.getClass(),colum,orderby);
    }
    public void saveLocal(Context context)
    {
        // Goes through saveDBTable, whereas insertTable below goes through insertDBTable; the two
        // are separate helper paths for the same object.
        DBHelper.getInstance(context).saveDBTable(this);
    }
    public void deleteAll(Context context)
    {
        // Works on the whole table for the runtime class; the id field is not read here.
        DBHelper.getInstance(context).deleteTableAllData(this.getClass());
    }
    public void deleteOwn(Context context)
    {
        DBHelper.getInstance(context).delDBModelById(this.getClass(),getId());
    }
    public void dropTable(Context context)
    {
        // Acts on the runtime class, so it affects the table of the subclass this is called on.
        DBHelper.getInstance(context).dropTable(this.getClass());
    }
    public void insertTable(Context context)
    {
        DBHelper.getInstance(context).insertDBTable(this);
    }

    //===============自定义方法========================





    //===============静态方法========================
    /**
     * 根据条件查找对象
     * @param context
     * @param className  , 如果不清楚类的名称, 请调用. getClass().getSimpleName()
     * @param dbColumns  数据库表一个字段
     * @param DBColumnValues
     * @return
     */
    public static ArrayList<DBModel> queryDBModel(Context context, String className, String[] dbColumns, String[] DBColumnValues)
    {
        // Keyed by a class name string, so a table can be queried without creating an instance
        // first.
        return DBHelper.getInstance(context).queryDBModel(className, dbColumns, DBColumnValues);
    }

    /**
     * 根据条件查找对象, 升级排序
     * @param context
     * @param className,如果不清楚类的名称, 请调用. getClass().getSimpleName()
     * @param dbColumns  查询条件, 可以有多个
     * @param DBColumnValues 查询条件, 可以有多个
     * @param colum  , 排序的字段, 必须是数据库存在字段
     * @param orderby , 必须是  ORDER BY  DESC/ASC  等有效排序英文
     * @return
     */
    public static ArrayList<DBModel> queryDBModel(Context context, String className, String[] dbColumns, String[] DBColumnValues, String[] colum, String[] orderby)
    {
        return DBHelper.getInstance(context).queryDBModel(className, dbColumns, DBColumnValues,colum,orderby);
    }


    public static DBModel getLocalById(Context context, String className, String id)
    {
        return DBHelper.getInstance(context).getDBModelById(className, id);
    }
    public static ArrayList<DBModel> getAllLocal(Context context, String className)
    {
        return DBHelper.getInstance(context).getAllDBModel(className);
    }
    public static ArrayList<DBModel> getAllLocalOrderBy(Context context, String className, String[] colum, String[] orderby)
    {
        // Sort columns and orderby words go to the helper as two separate arrays, in the same
        // order as the instance form.
        return DBHelper.getInstance(context).getAllDBModelOrderBy(className,colum,orderby);
    }
    public static void saveLocal(Context context, DBModel dbModel)
    {
        DBHelper.getInstance(context).saveDBTable(dbModel);
    }
    public static void saveLocal(Context context, ArrayList<DBModel> objs){
        // Saves one element at a time, fetching the helper again each pass: a list of 3 makes 3
        // saveDBTable calls and nothing in this loop groups them, an empty list makes none, and a
        // null list throws NullPointerException at objs.size().
        for (int i = 0; i < objs.size(); i++) {
            DBHelper.getInstance(context).saveDBTable(objs.get(i));
        }
    }
    public static void clear(Context context, String className)
    {
        // Uses the String overload of the same helper method that deleteAll calls with a Class.
        DBHelper.getInstance(context).deleteTableAllData(className);
    }
    /**
     * 删除表中的一行
     * @param context
     * @param classSimpleName
     * @param id
     */
    public static void deleteById(Context context, String classSimpleName, String id) {
        DBHelper.getInstance(context).delDBModelById(classSimpleName,id);
    }
    /**
     * 根据条件删除表中的数据
     * @param context
     * @param classSimpleName
     * @param dbColumns
     * @param DBColumnValues
     */
    public static void deleteByCondition(Context context, String classSimpleName, String[] dbColumns, String[] DBColumnValues) {
        // Both condition arrays are forwarded as they are, in the same form the query methods
        // take.
        DBHelper.getInstance(context).delDBModelByCondition(classSimpleName,dbColumns,DBColumnValues);
    }

    public static ArrayList<DBModel> querySQL(Context context, String className, String sql){
        // querySQL takes a full statement while querySQLWhere takes only a where part; each comes
        // in a String and a Class form to choose the model type.
        return DBHelper.getInstance(context).querySQL(className, sql);
    }
    public static ArrayList<DBModel> querySQL(Context context, Class classes, String sql){
        return DBHelper.getInstance(context).querySQL(classes, sql);
    }
    public static ArrayList<DBModel> querySQLWhere(Context context, String className, String wheresql){
        return DBHelper.getInstance(context).querySQLWhere(className, wheresql);
    }
    public static ArrayList<DBModel> querySQLWhere(Context context, Class classes, String wheresql){
        return DBHelper.getInstance(context).querySQLWhere(classes, wheresql);
    }
    public static void dropTable(Context context, Class classes)
    {
        DBHelper.getInstance(context).dropTable(classes);
    }
    public static void insertTable(Context context, DBModel dbCipherModel)
    {
        // Static twin of the instance insertTable; the model to insert is passed as an argument
        // instead of this.
        DBHelper.getInstance(context).insertDBTable(dbCipherModel);
    }


    public static boolean tabIsExist(Context context, String className) {
      // The boolean comes straight from the helper.
      return DBHelper.getInstance(context).tabIsExist(className);
    }

    /**
     * 返回表中所有字段属性
     *
     * @return
     */
    public static List<String> getTableColumnNames(Context context, String className) {
        return DBHelper.getInstance(context).getTableColumnName(className);
    }

    /**
     * 添加新的字段
     *
     * @param tabName
     * @param colAttrs
     */
    public static void addColumnTable(Context context, String tabName, String colAttrs) {
        // The column attributes arrive as one string and are not parsed here.
        DBHelper.getInstance(context).addColumnTable(tabName,colAttrs);
    }

    /**
     * 删除表中多个字段
     */
    public static void dropColumnTable(Context context, String tabName, String[] colum) {
        // Takes several column names at once as an array.
        DBHelper.getInstance(context).dropColumnTable(tabName,colum);
    }

    /**
     * 修改表创建
     * @param context 上下文
     * @param className 类名称
     */
    public static void changeTableColumn(Context context, String className) {
        DBHelper.getInstance(context).changeCreateTableColumn(className);
    }
    public static void changeTableColumn(Context context, Class dbModel) {
        // Class overload of the String form above; both call changeCreateTableColumn.
        DBHelper.getInstance(context).changeCreateTableColumn(dbModel);
    }

    /**
     * 获取所有的表名
     * @param context
     * @return
     */
    public static List<String> getAllTableName(Context context) {
        // Takes no table or class and asks the helper for the name list.
        return DBHelper.getInstance(context).getAllTableName();
    }
    //===========父类操作=================
    public static boolean tabIsExistP(Context context, String className) {
        // From here on each method takes the same arguments as a method above without the P suffix
        // and differs only in calling the helper's _P method.
        return DBHelper.getInstance(context).tabIsExist_P(className);
    }

    /**
     * 返回表中所有字段属性
     *
     * @return
     */
    public static List<String> getTableColumnNamesP(Context context, String className) {
        return DBHelper.getInstance(context).getTableColumnName_P(className);
    }

    /**
     * 添加新的字段
     *
     * @param tabName
     * @param colAttrs
     */
    public static void addColumnTableP(Context context, String tabName, String colAttrs) {
        DBHelper.getInstance(context).addColumnTable_P(tabName,colAttrs);
    }

    /**
     * 删除多个表中字段
     * @param tabName 表的名称
     * @param colum 表中字段
     */
    public static void dropColumnTableP(Context context, String tabName, String[] colum) {
        DBHelper.getInstance(context).dropColumnTable_P(tabName,colum);
    }

    /**
     * 修改表创建
     * @param context 上下文
     * @param className 类名称
     */
    public static void changeTableColumnP(Context context, String className) {
        DBHelper.getInstance(context).changeCreateTableColumn_P(className);
    }
    public static void changeTableColumnP(Context context, Class dbModel) {
        DBHelper.getInstance(context).changeCreateTableColumn_P(dbModel);
    }

    /**
     * 创建表
     * @param context
     * @param className
     */
    public static void createTableP(Context context, String className)
    {
        DBHelper.getInstance(context).creatTable_P(className);
    }
    public static void createTableP(Context context, Class classes)
    {
        DBHelper.getInstance(context).creatTable_P(classes);
    }
    public void createTableP(Context context)
    {
        // Like the instance createTable, this passes this.getClass(), so it acts for the runtime
        // subclass.
        DBHelper.getInstance(context).creatTable_P(this.getClass());
    }
    /**
     * 查询父类
     * @param context
     * @param dbColumns  数据库表的字段
     * @param DBColumnValues  数据库表字段的值
     * @return
     */
    public ArrayList<DBModel> queryDBModelP(Context context, String[] dbColumns, String[] DBColumnValues)
    {
        // The runtime class is forwarded together with both condition arrays.
        return DBHelper.getInstance(context).queryDBModel_P(this.getClass(),dbColumns,DBColumnValues);
    }

    /**
     * 查询父类
     * @param context
     * @return
     */
    public DBModel getLocalOwnP(Context context)
    {
        // Uses getId(), so a null id is passed to the helper as null.
        return DBHelper.getInstance(context).getDBModelById_P(this.getClass(),getId());
    }
    /**
     * 根据id查询父类
     * @param context
     * @param id
     * @return
     */
    public DBModel getLocalByIdP(Context context, String id)
    {
        return DBHelper.getInstance(context).getDBModelById_P(this.getClass(),id);
    }

    /**
     * 查询整张表格数据（父类）
     * @param context
     * @return
     */
    public ArrayList<DBModel> getAllLocalP(Context context)
    {
        return DBHelper.getInstance(context).getAllDBModel_P(this.getClass());
    }

    /**
     * 查询整张表格数据并排序（父类）
     * @param context
     * @param colum
     * @param orderby
     * @return
     */
    public ArrayList<DBModel> getAllLocalOrderByP(Context context, String[] colum, String[] orderby)
    {
        return DBHelper.getInstance(context).getAllDBModelOrderBy_P(this.getClass(),colum,orderby);
    }

    /**
     * 插入或替换表中数据（父类）
     * @param context
     */
    public void saveLocalP(Context context)
    {
        // Passes this whole object, not just its id.
        DBHelper.getInstance(context).saveDBTable_P(this);
    }

    /**
     * 删除表中全部数据（父类）
     * @param context
     */
    public void deleteAllP(Context context)
    {
        DBHelper.getInstance(context).deleteTableAllData_P(this.getClass());
    }

    /**
     * 根据id删除表中一条数据（父类）
     * @param context
     */
    public void deleteOwnP(Context context)
    {
        // Deletes by this object's current id and the runtime class.
        DBHelper.getInstance(context).delDBModelById_P(this.getClass(),getId());
    }

    /**
     * 删除表（父类）
     * @param context
     */
    public void dropTableP(Context context)
    {
        DBHelper.getInstance(context).dropTable_P(this.getClass());
    }

    /**
     * 插入表数据（父类）
     * @param context
     */
    public void insertTableP(Context context)
    {
        DBHelper.getInstance(context).insertDBTable_P(this);
    }

    //===========父类操作=================
    //===========孙类操作=================
    /**
     * 根据条件查找对象(孙类)
     * @param context
     * @param className  , 如果不清楚类的名称, 请调用. getClass().getSimpleName()
     * @param dbColumns
     * @param DBColumnValues
     * @return
     */
    public static ArrayList<DBModel> queryDBModelP(Context context, String className, String[] dbColumns, String[] DBColumnValues)
    {
        // Static P forms taking a class name, Class or model explicitly, matching the static
        // methods above.
        return DBHelper.getInstance(context).queryDBModel_P(className, dbColumns, DBColumnValues);
    }

    /**
     * 根据条件查找对象, 升级排序(孙类)
     * @param context
     * @param className  , 如果不清楚类的名称, 请调用. getClass().getSimpleName()
     * @param dbColumns  查询条件, 可以有多个
     * @param DBColumnValues 查询条件, 可以有多个
     * @param colum  , 排序的字段, 必须是数据库存在字段
     * @param orderby , 必须是  ORDER BY  DESC/ASC  等有效排序英文
     * @return
     */
    public static ArrayList<DBModel> queryDBModelP(Context context, String className, String[] dbColumns, String[] DBColumnValues, String[] colum, String[] orderby)
    {
        return DBHelper.getInstance(context).queryDBModel_P(className, dbColumns, DBColumnValues,colum,orderby);
    }

    public static DBModel getLocalByIdP(Context context, String className, String id)
    {
        return DBHelper.getInstance(context).getDBModelById_P(className, id);
    }
    public static ArrayList<DBModel> getAllLocalP(Context context, String className)
    {
        return DBHelper.getInstance(context).getAllDBModel_P(className);
    }
    public static ArrayList<DBModel> getAllLocalOrderByP(Context context, String className, String[] colum, String[] orderby)
    {
        return DBHelper.getInstance(context).getAllDBModelOrderBy_P(className,colum,orderby);
    }
    public static void saveLocalP(Context context, DBModel dbModel)
    {
        DBHelper.getInstance(context).saveDBTable_P(dbModel);
    }
    public static void saveLocalP(Context context, ArrayList<DBModel> objs){
        for (int i = 0; i < objs.size(); i++) {
            // Same per-element loop as saveLocal: each item is saved in its own call, and a null
            // list throws at objs.size().
            DBHelper.getInstance(context).saveDBTable_P(objs.get(i));
        }
    }
    public static void clearP(Context context, String className)
    {
        DBHelper.getInstance(context).deleteTableAllData_P(className);
    }
    /**
     * 删除表中的一行
     * @param context
     * @param classSimpleName
     * @param id
     */
    public static void deleteByIdP(Context context, String classSimpleName, String id) {
        DBHelper.getInstance(context).delDBModelById_P(classSimpleName,id);
    }
    /**
     * 根据条件删除表中的数据
     * @param context
     * @param classSimpleName
     * @param dbColumns
     * @param DBColumnValues
     */
    public static void deleteByConditionP(Context context, String classSimpleName, String[] dbColumns, String[] DBColumnValues) {
        DBHelper.getInstance(context).delDBModelByCondition_P(classSimpleName,dbColumns,DBColumnValues);
    }

    public static ArrayList<DBModel> querySQLP(Context context, String className, String sql){
        // Class and String forms both hand the statement to querySQL_P unchanged.
        return DBHelper.getInstance(context).querySQL_P(className, sql);
    }
    public static ArrayList<DBModel> querySQLP(Context context, Class classes, String sql){
        return DBHelper.getInstance(context).querySQL_P(classes, sql);
    }
    public static ArrayList<DBModel> querySQLWhereP(Context context, String className, String wheresql){
        return DBHelper.getInstance(context).querySQLWhere_P(className, wheresql);
    }
    public static ArrayList<DBModel> querySQLWhereP(Context context, Class classes, String wheresql){
        return DBHelper.getInstance(context).querySQLWhere_P(classes, wheresql);
    }
    public static void dropTableP(Context context, Class classes)
    {
        DBHelper.getInstance(context).dropTable_P(classes);
    }
    public static void insertTableP(Context context, DBModel dbCipherModel)
    {
        // Static form of insertTableP, taking the model as a parameter.
        DBHelper.getInstance(context).insertDBTable_P(dbCipherModel);
    }



//===========孙类操作=================
    //===============静态方法========================

}

/*
 * Robolectric tests for the DBModel object store. Note instances are saved, read, queried,
 * ordered, deleted, stored encrypted, and migrated to v2.Note, which maps to the same table plus a
 * remark column. Each test resets the cached singletons so a key, table key or database name set
 * in one test cannot reach the next. The static helpers are package-visible and DBMapTest uses
 * them too.
 */
package com.dalsanex.arocklite.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBModelTest {
    private Context ctx;

    /**
     * Nulls each static field named as "Class.field" through reflection. A renamed field makes
     * every test fail with NoSuchFieldException.
     */
    static void resetSingletons() throws Exception {
        for (String name : new String[]{"DBHelper.mInstance", "DBMapHelper.mInstance", "DBPublicData.dbDynFormData"}) {
            Field f = Class.forName("com.dalsanex.arocklite.db." + name.split("\\.")[0]).getDeclaredField(name.split("\\.")[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Opens the shared DBHelper database, returns the first column of the first row or null, then
     * closes it. Reads bypass decryption, so values appear exactly as stored.
     */
    static String raw(Context ctx, String sql) {
        SQLiteDatabase db = DBHelper.getInstance(ctx).openDatabase();
        Cursor c = db.rawQuery(sql, null);
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        DBHelper.getInstance(ctx).closeDatabase();
        return v;
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        ctx = RuntimeEnvironment.getApplication();
    }

    private Note note(String id, String title, int views) {
        Note n = new Note();
        n.id = id;
        n.title = title;
        n.viewCount = views;
        return n;
    }

    @Test
    public void saveReadUpdateListDelete() {
        // The table must exist before the first saveLocal.
        new Note().createTable(ctx);
        note("a", "apple", 3).saveLocal(ctx);
        note("b", "banana", 5).saveLocal(ctx);

        Note a = (Note) new Note().getLocalById(ctx, "a");
        assertEquals("apple", a.title);
        assertEquals(3, a.viewCount);
        // Names and values pair by index and all must match. viewCount 5 is given as the text "5".
        ArrayList<DBModel> found = new Note().queryDBModel(ctx, new String[]{"title", "viewCount"}, new String[]{"banana", "5"});
        assertEquals(1, found.size());
        assertEquals("b", found.get(0).id);

        // Re-saving id a replaces its row, so the count below stays 2.
        note("a", "avocado", 4).saveLocal(ctx);
        // Descending title order puts banana before avocado.
        ArrayList<DBModel> all = new Note().getAllLocalOrderBy(ctx, new String[]{"title"}, new String[]{"desc"});
        assertEquals(2, all.size());
        assertEquals("banana", ((Note) all.get(0)).title);
        assertEquals("avocado", ((Note) all.get(1)).title);
        assertEquals(4, ((Note) all.get(1)).viewCount);

        // Only the id is set, yet the stored row a is removed.
        note("a", null, 0).deleteOwn(ctx);
        assertNull(new Note().getLocalById(ctx, "a"));
        assertEquals(1, new Note().getAllLocal(ctx).size());
    }

    @Test
    public void encryptedValuesAreStoredCipheredAndStillFound() {
        // The key is set before the table is created and written.
        DBModel.setEncryptKey(ctx, "secret");
        new Note().createTable(ctx);
        note("a", "apple", 3).saveLocal(ctx);

        // With no table key the table is just the lowercased class name.
        String stored = raw(ctx, "select title from note");
        assertNotNull(stored);
        assertNotEquals("apple", stored);
        assertEquals("apple", ((Note) new Note().getLocalById(ctx, "a")).title);
        // A lookup by the plaintext value still finds the ciphered row.
        assertEquals(1, new Note().queryDBModel(ctx, new String[]{"title"}, new String[]{"apple"}).size());
        note("a", "apricot", 3).saveLocal(ctx);
        // An overwrite under encryption still leaves one row, not two.
        assertEquals(1, new Note().getAllLocal(ctx).size());
        assertEquals("apricot", ((Note) new Note().getLocalById(ctx, "a")).title);
    }

    @Test
    public void initDBNamesTheDatabaseAndKeysAndListingTablesLetsColumnsBeAdded() {
        // Sets database name books_db, table key u9 and encryption key secret in one call.
        DBModel.initDB(ctx, "books_db", "u9", "secret");
        new Note().createTable(ctx);
        assertTrue(DBModel.getAllTableName(ctx).contains("note_u9"));
        note("a", "apple", 3).saveLocal(ctx);

        assertEquals("books_db", DBHelper.getInstance(ctx).getDatabaseName());
        assertNotEquals("apple", raw(ctx, "select title from note_u9"));
        // After remark is added, v2.Note can read the row saved by Note.
        DBModel.addColumnTable(ctx, "Note", "remark");
        assertEquals("apple", ((com.dalsanex.arocklite.db.v2.Note)
                new com.dalsanex.arocklite.db.v2.Note().getLocalById(ctx, "a")).title);
    }

    @Test
    public void columnsAddedAndDroppedKeepRowsWithTableKey() {
        // The table key alone, without initDB, gives the table name note_u1.
        DBModel.setTableKey(ctx, "u1");
        new Note().createTable(ctx);
        note("a", "apple", 7).saveLocal(ctx);

        // Adds remark to the existing table. Old rows keep their values and remark reads back
        // null.
        DBModel.changeTableColumn(ctx, com.dalsanex.arocklite.db.v2.Note.class);

        com.dalsanex.arocklite.db.v2.Note a = (com.dalsanex.arocklite.db.v2.Note)
                new com.dalsanex.arocklite.db.v2.Note().getLocalById(ctx, "a");
        assertEquals("apple", a.title);
        assertEquals(7, a.viewCount);
        assertNull(a.remark);
        a.remark = "ripe";
        a.saveLocal(ctx);
        assertEquals("ripe", raw(ctx, "select remark from note_u1 where id = 'a'"));

        // The array lists the columns to keep, so title is dropped. Names come back lowercased.
        DBModel.dropColumnTable(ctx, "Note", new String[]{"id", "viewCount", "remark"});
        assertEquals(Arrays.asList("id", "viewcount", "remark"), DBModel.getTableColumnNames(ctx, "Note"));
        // viewCount survives the drop and reads back through getString as "7".
        assertEquals("7", raw(ctx, "select viewcount from note_u1 where id = 'a'"));
        // v2.Note drops the same note_u1 table, since both classes map to it.
        a.dropTable(ctx);
        assertFalse(DBModel.tabIsExist(ctx, "Note"));
    }

    @Test
    public void publicTwinsUseTheirOwnKeyAndNoTableKey() {
        // The table key is set on purpose, to show the _P variants ignore it.
        DBModel.setTableKey(ctx, "u1");
        DBHelper.getInstance(ctx).setEncryptKey_P("pk");
        // Creates the table as plain "note", with no _u1 suffix.
        DBModel.changeTableColumnP(ctx, Note.class);
        note("a", "apple", 3).saveLocalP(ctx);
        note("b", "banana", 5).saveLocalP(ctx);
        note("a", "avocado", 4).saveLocalP(ctx);

        // Rowid 1 holds a's latest title, so re-saving a did not append a row.
        String stored = raw(ctx, "select title from note where rowid = 1");
        assertNotEquals("avocado", stored);
        // decryptValue_P with key pk turns the stored text back into "avocado".
        assertEquals("avocado", DBHelper.getInstance(ctx).decryptValue_P(stored));
        assertEquals(4, ((Note) new Note().getLocalByIdP(ctx, "a")).viewCount);
        assertEquals("b", new Note().queryDBModelP(ctx, new String[]{"title"}, new String[]{"banana"}).get(0).id);
        note("b", null, 0).deleteOwnP(ctx);
        assertEquals(1, new Note().getAllLocalP(ctx).size());

        DBModel.changeTableColumnP(ctx, com.dalsanex.arocklite.db.v2.Note.class);
        assertEquals("avocado", ((com.dalsanex.arocklite.db.v2.Note)
                new com.dalsanex.arocklite.db.v2.Note().getLocalByIdP(ctx, "a")).title);
        // Keeps only id and title.
        DBModel.dropColumnTableP(ctx, "Note", new String[]{"id", "title"});
        assertEquals(Arrays.asList("id", "title"), DBModel.getTableColumnNamesP(ctx, "Note"));
        new Note().dropTableP(ctx);
        // After the drop neither the _P check nor the plain check finds the table.
        assertFalse(DBModel.tabIsExistP(ctx, "Note") || DBModel.tabIsExist(ctx, "Note"));
    }
}

/*
 * Robolectric tests for the library's map-based table helpers. Rows go in as string maps, some are
 * overwritten by id, then queried, deleted, and read back both through the helpers and as raw
 * stored text. The first two tests run twice, without and with an encryption key, using a separate
 * table per pass. They reset cached singletons first so the first pass's instance cannot leak into
 * the second. Raw reads show encryption: a plaintext name is found only when no key is set.
 */
package com.dalsanex.arocklite.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBMapTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a string map from alternating key/value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Like row, but values may be numbers. This shows non-string values are stored and read back
     * as text, so 401 comes back as "401".
     */
    private static Map<String, Object> values(Object... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Returns the first column of the first row, or null if the query finds nothing. The caller
     * opens and closes db.
     */
    private static String raw(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        String v = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void publicDataWithAndWithoutKey() throws Exception {
        // Pass one runs plaintext on Contacts. Pass two sets the key and uses Vault.
        for (String key : new String[]{null, "secret"}) {
            // Without this the second pass would reuse the first pass's DBPublicData.
            DBModelTest.resetSingletons();
            DBPublicData data = DBPublicData.getInstance(ctx);
            String table = key == null ? "Contacts" : "Vault";
            // The key is set after getInstance but before createTable and any writes.
            if (key != null) {
                DBPublicData.setEncryptKey(key);
            }
            data.createTable(table, Arrays.asList("name", "phone"));
            data.save(table, row("id", "1", "name", "Ann", "phone", "100"));
            data.insert(table, row("id", "2", "name", "Bob", "phone", "200"));
            data.insert(table, row("id", "3", "name", "Cat", "phone", "300"));
            // Saving an existing id replaces that row: id 1 ends with phone "101" and the table
            // still holds 3 rows.
            data.save(table, row("id", "1", "name", "Ann", "phone", "101"));

            assertEquals("101", data.getDataById(table, "1").get("phone"));
            assertEquals(3, data.getAllData(table).size());
            // DBHelper reads the table that DBPublicData wrote, so both share one database.
            assertEquals("2", DBHelper.getInstance(ctx).queryData(table, row("phone", "200")).get(0).get("id"));
            DBHelper.getInstance(ctx).saveDBTable(values("id", 4, "name", "Dan", "phone", 400), table);
            // A second save for id 4 overwrites the first, giving "401".
            DBHelper.getInstance(ctx).saveDBTable(values("id", 4, "name", "Dan", "phone", 401), table);
            assertEquals("401", data.getDataById(table, "4").get("phone"));
            data.delDataById(table, "4");
            // Reads name straight from SQLite, bypassing decryption. It equals "Ann" only in the
            // plaintext pass, so the assertion flips with the key.
            String stored = DBModelTest.raw(ctx, "select name from " + table + " where phone is not null limit 1");
            assertEquals(key == null, "Ann".equals(stored));

            data.delDataByCondition(table, row("name", "Bob"));
            data.delDataById(table, "1");
            // Dan, Bob and Ann are gone by now, leaving only Cat.
            assertEquals(1, data.getAllData(table).size());
            assertEquals("Cat", data.getAllData(table).get(0).get("name"));
        }
    }

    @Test
    public void mapHelperWithAndWithoutKey() throws Exception {
        for (String key : new String[]{null, "secret"}) {
            DBModelTest.resetSingletons();
            // Names the database map_db and sets table key u1 along with the pass's key before the
            // helper instance is fetched.
            DBMapHelper.createDB(ctx, "map_db", "u1", key);
            DBMapHelper helper = DBMapHelper.getInstance(ctx);
            String table = key == null ? "Items" : "Locked";
            helper.creatTable(table, Arrays.asList("name", "kind"));
            helper.saveDBTable(row("id", "1", "name", "pen", "kind", "tool"), table);
            helper.saveDBTable(row("id", "2", "name", "cup", "kind", "tool"), table);
            helper.saveDBTable(row("id", "3", "name", "tea", "kind", "food"), table);
            // Same id 3 with kind drink replaces the food row.
            helper.saveDBTable(row("id", "3", "name", "tea", "kind", "drink"), table);

            assertEquals("pen", helper.getMapDataById(table, "1").get("name"));
            // Pen and cup are tools, so 2.
            assertEquals(2, helper.queryData(table, row("kind", "tool")).size());
            assertEquals("3", helper.queryData(table, row("kind", "drink")).get(0).get("id"));
            // The int 2 is stored and read back as the text "2".
            helper.saveDBTable(values("id", 5, "name", "ink", "kind", 2), table);
            assertEquals("2", helper.getMapDataById(table, "5").get("kind"));
            helper.saveDBTable(values("id", 5, "name", "ink", "kind", "tool"), table);
            // Switching ink to tool makes 3 tools: pen, cup and ink.
            assertEquals(3, helper.queryData(table, row("kind", "tool")).size());
            SQLiteDatabase db = helper.openDatabase();
            // The physical table is the lowercased name plus "_u1" from the table key, e.g.
            // items_u1.
            String stored = raw(db, "select name from " + table.toLowerCase() + "_u1 where id is not null limit 1");
            helper.closeDatabase();
            assertNotNull(stored);
            assertEquals(key == null, Arrays.asList("pen", "cup", "tea").contains(stored));

            helper.delDataById(table, "1");
            // After pen is removed by id, cup and ink go by condition, leaving tea alone.
            helper.delDataByCondition(table, row("kind", "tool"));
            assertEquals(1, helper.getAllData(table).size());
            assertEquals("tea", helper.getAllData(table).get(0).get("name"));
        }
    }

    @Test
    public void helperPublicTwinsUseTheirOwnKeyAndNoTableKey() throws Exception {
        DBModelTest.resetSingletons();
        // The setters return the helper, so they chain. Table key u1 is set but the _P methods
        // ignore it.
        DBHelper h = DBHelper.getInstance(ctx).setTableNameKey("u1").setEncryptKey_P("pk");
        h.creatTable_P("Shared", Arrays.asList("name", "kind"));
        h.saveDBTable_P(row("id", "1", "name", "pen", "kind", "tool"), "Shared");
        h.saveDBTable_P(row("id", "2", "name", "cup", "kind", "tool"), "Shared");
        h.saveDBTable_P(row("id", "3", "name", "tea", "kind", "food"), "Shared");
        // Overwrites cup's kind with mug, so only id 1 remains a tool.
        h.saveDBTable_P(row("id", "2", "name", "cup", "kind", "mug"), "Shared");
        // The int 9 for id 3 reads back as "9".
        h.saveDBTable_P(values("id", 3, "name", "tea", "kind", 9), "Shared");
        assertEquals("9", h.getMapDataById_P("Shared", "3").get("kind"));

        assertEquals("mug", h.getMapDataById_P("Shared", "2").get("kind"));
        assertEquals("1", h.queryData_P("Shared", row("kind", "tool")).get(0).get("id"));
        // The raw query hits "shared" with no _u1 suffix, proving the table key is ignored, and
        // the stored name is not plaintext under key pk.
        assertNotEquals("pen", DBModelTest.raw(ctx, "select name from shared where rowid = 1"));
        h.delDataByCondition_P("Shared", row("kind", "tool"));
        // Pen went by condition and tea by id, so cup alone is left.
        h.delDataById_P("Shared", "3");
        assertEquals(1, h.getAllData_P("Shared").size());
        assertEquals("cup", h.getAllData_P("Shared").get(0).get("name"));
    }
}

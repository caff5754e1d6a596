/*
 * Initialises FrameworkLoader over an ORMLite table class, then checks DataDaoHandler's batch
 * insert and DatabaseHandler's queries across a version change. The first loader is initialised,
 * used through handlers that reach it without a reference, and closed. Only then does a second
 * loader open the same database file at version 2.
 */
package com.mivaro.framework.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkLoaderTest {

    /**
     * A minimal ORMLite table. id is the primary key, so a second row with the same id collides
     * with the first.
     */
    @DatabaseTable(tableName = "note")
    public static class Note {
        @DatabaseField(id = true)
        int id;
        @DatabaseField
        String text;

        /**
         * ORMLite builds rows it reads back through a no-argument constructor.
         */
        Note() {
        }

        Note(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /**
     * Returns a fresh mutable list on each call, so each loader receives its own table list.
     */
    private static List<Class<? extends Object>> tables() {
        return new ArrayList<Class<? extends Object>>(Arrays.<Class<? extends Object>>asList(Note.class));
    }

    @Test
    public void batchInsertReplacesByIdAndAnUpgradeLeavesEmptyTables() {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkLoader loader = new FrameworkLoader().setContext(app).setDatabaseName("dao.db")
                .setDatabaseTableClass(tables()).init();
        DataDaoHandler<Note> notes = new DataDaoHandler<Note>(Note.class);
        // Two rows share id 1. The count of 2 and the text c show that the later row replaced the
        // earlier one.
        notes.batchInsert(Arrays.asList(new Note(1, "a"), new Note(2, "b"), new Note(1, "c")));
        assertEquals(2, notes.countOf());
        assertEquals("c", ((Note) notes.queryForId(1)).text);
        loader.close();

        // Same file, version raised to 2: the table is expected to be empty afterwards, yet still
        // usable for creating rows and querying by column.
        loader = new FrameworkLoader().setContext(app).setDatabaseName("dao.db").setDatabaseVersion(2)
                .setDatabaseTableClass(tables()).init();
        // The handler comes from a static accessor, read after the second loader's init.
        DatabaseHandler handler = FrameworkLoader.getDatabaseHandler();
        assertEquals(0, handler.countOf(Note.class));
        handler.create(new Note(3, "d"));
        assertEquals(1, handler.queryForEq(Note.class, "text", "d").size());
        loader.close();
    }
}

/*
 * Maps TestTable to SQLite for greenDAO's AbstractDao. createTable and dropTable shape the schema.
 * The bindValues overloads copy an entity into an insert or update statement, and readKey and the
 * readEntity overloads turn a cursor row back into a key or an entity. Every column index appears
 * in three places: the CREATE statement, the bind positions (counted from 1) and the cursor
 * offsets (counted from offset). A new column must therefore be added to all three and to
 * Properties together.
 */
package com.peldato.tamilsongs.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for TEST_TABLE, keyed by a Long _id that SQLite assigns.
 */
public class TestTableDao extends AbstractDao<TestTable, Long> {

    public static final String TABLENAME = "TEST_TABLE";

    public TestTableDao(DaoConfig config) {
        super(config);
    }

    public TestTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A true ifNotExists adds IF NOT EXISTS, so running this on a database that already has the
     * table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestTable entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TestTable entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * offset is the index of this entity's first column in the cursor row, so id is read at offset
     * + 0; a NULL _id comes back as null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TestTable readEntity(Cursor cursor, int offset) {
        TestTable entity = new TestTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    /**
     * Refills an object the caller already holds instead of creating one, so that object takes the
     * row's current id.
     */
    @Override
    public void readEntity(Cursor cursor, TestTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(TestTable entity, long rowId) {
        // A null id is filled by SQLite, and the new rowid is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null for a null entity, while hasKey below expects a non-null one.
     */
    @Override
    public Long getKey(TestTable entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TestTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Id's ordinal 0 and column name "_id" must match createTable; queryBuilder conditions are
     * built from these constants.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

}

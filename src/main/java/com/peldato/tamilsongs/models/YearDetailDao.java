/*
 * Maps YearDetail to YEAR_DETAIL for greenDAO's AbstractDao, with the year text itself as the
 * primary key and no rowid-based key. bindValues writes year at position 1, and readKey and
 * readEntity read it at offset. getKey, hasKey and updateKeyAfterInsert all answer from the
 * entity's year. Because the caller supplies the key, a plain insert of a year already stored
 * breaks the primary-key constraint; insertOrReplace overwrites the row instead.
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
 * DAO for YEAR_DETAIL, keyed by year, so the years list fetched again replaces its rows.
 */
public class YearDetailDao extends AbstractDao<YearDetail, String> {

    public static final String TABLENAME = "YEAR_DETAIL";

    public YearDetailDao(DaoConfig config) {
        super(config);
    }

    public YearDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * NOT NULL on the TEXT key means SQLite refuses an entity whose null year bindValues left
     * unbound.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"YEAR_DETAIL\" (" +
                "\"YEAR\" TEXT PRIMARY KEY NOT NULL);"); // 0: year
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YEAR_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YearDetail entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(1, year);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YearDetail entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(1, year);
        }
    }

    /**
     * Reads the key as text: a row holding "2019" gives "2019", and NULL gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public YearDetail readEntity(Cursor cursor, int offset) {
        YearDetail entity = new YearDetail( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // year
        );
        return entity;
    }

    /**
     * Overwrites year on an existing object from the row at offset.
     */
    @Override
    public void readEntity(Cursor cursor, YearDetail entity, int offset) {
        entity.setYear(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    @Override
    protected final String updateKeyAfterInsert(YearDetail entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.getYear();
    }

    @Override
    public String getKey(YearDetail entity) {
        if (entity != null) {
            return entity.getYear();
        } else {
            return null;
        }
    }

    /**
     * A null year counts as having no key; the entity itself must not be null.
     */
    @Override
    public boolean hasKey(YearDetail entity) {
        return entity.getYear() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The fourth argument, true, marks Year as the primary key, matching the "YEAR" column in
     * createTable.
     */
    public static class Properties {
        public final static Property Year = new Property(0, String.class, "year", true, "YEAR");
    }

}

/*
 * Maps UrlRequest to URL_REQUEST for greenDAO's AbstractDao. On a write, bindValues puts id at
 * position 1, url at 2 and requestDate at 3. On a read, readEntity takes them from offset, offset
 * + 1 and offset + 2. After an insert, updateKeyAfterInsert copies the rowid into the entity.
 * These three sets of numbers must stay aligned with the CREATE statement and with Properties.
 */
package com.peldato.tamilsongs.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for URL_REQUEST, keyed by a Long _id that SQLite assigns. SettingsDao2 looks rows up by
 * Url and reuses the found row, so each URL has one row.
 */
public class UrlRequestDao extends AbstractDao<UrlRequest, Long> {

    public static final String TABLENAME = "URL_REQUEST";

    public UrlRequestDao(DaoConfig config) {
        super(config);
    }

    public UrlRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * URL carries no UNIQUE constraint, so one row per URL holds only because callers look a row
     * up before inserting.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"URL_REQUEST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"REQUEST_DATE\" INTEGER);"); // 2: requestDate
    }

    /**
     * Removes every stored stamp with the table; IF EXISTS makes the call harmless when the table
     * is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"URL_REQUEST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UrlRequest entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        // A Date is stored as getTime(), milliseconds since the epoch: new Date(90000) binds
        // 90000, and readEntity turns 90000 back into an equal Date.
        Date requestDate = entity.getRequestDate();
        if (requestDate != null) {
            stmt.bindLong(3, requestDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UrlRequest entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        Date requestDate = entity.getRequestDate();
        if (requestDate != null) {
            stmt.bindLong(3, requestDate.getTime());
        }
    }

    /**
     * Reads only the _id column at offset, giving null for NULL instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UrlRequest readEntity(Cursor cursor, int offset) {
        UrlRequest entity = new UrlRequest( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)) // requestDate
        );
        return entity;
    }

    /**
     * Overwrites all three fields of an existing object from the row; a NULL column sets the field
     * to null.
     */
    @Override
    public void readEntity(Cursor cursor, UrlRequest entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRequestDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(UrlRequest entity, long rowId) {
        // A null id is filled by SQLite, and the new rowid is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null for a null entity, unlike hasKey, which dereferences the entity.
     */
    @Override
    public Long getKey(UrlRequest entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UrlRequest entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals and column names must match createTable; queries are built from these, as in
     * Url.eq(key), which BrowseHomeTest uses to find a stamp by its request name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property RequestDate = new Property(2, Date.class, "requestDate", false, "REQUEST_DATE");
    }

}

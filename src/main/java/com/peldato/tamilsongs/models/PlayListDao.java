/*
 * Maps PlayList objects to a seven-column SQLite table, for the greenDAO base class. Strings go to
 * TEXT columns, the two ints to NOT NULL INTEGER columns, and the two Dates to INTEGER columns
 * holding epoch milliseconds. The base DAO calls bindValues to write a row, readEntity and readKey
 * to read it back, and getKey, hasKey and updateKeyAfterInsert to track its key. All of these,
 * together with createTable and Properties, rely on the same column order.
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
 * DAO for PLAY_LIST, keyed by the String _id column: fixed ids for the built-in playlists, a UUID
 * for user playlists.
 */
public class PlayListDao extends AbstractDao<PlayList, String> {

    public static final String TABLENAME = "PLAY_LIST";

    public PlayListDao(DaoConfig config) {
        super(config);
    }

    public PlayListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The key column is named _id in lower case, unlike the upper-case names of the others, and
     * Properties._id uses the same spelling. ifNotExists behaves as it does in the other table
     * DAOs: true skips an existing table, false lets SQLite raise an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_LIST\" (" +
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"NAME\" TEXT," + // 1: name
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"TYPE\" TEXT," + // 4: type
                "\"CREATED_DATE\" INTEGER," + // 5: createdDate
                "\"UPDATED_DATE\" INTEGER);"); // 6: updatedDate
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_LIST\"";
        db.execSQL(sql);
    }

    /**
     * Each field binds at its ordinal plus one; for example type, ordinal 4, binds at parameter 5.
     * For an update greenDAO then binds the key at parameter 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayList entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // Priority and status are bound unconditionally, so a playlist that never set them stores
        // 0, never NULL.
        stmt.bindLong(3, entity.getPriority());
        stmt.bindLong(4, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        // Dates are stored as milliseconds since the epoch; a Date 1.5 seconds past the epoch is
        // stored as 1500.
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(6, createdDate.getTime());
        }

        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(7, updatedDate.getTime());
        }
    }

    /**
     * Uses the same index mapping over Android's own SQLiteStatement; for example updatedDate,
     * ordinal 6, binds at parameter 7.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayList entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        stmt.bindLong(3, entity.getPriority());
        stmt.bindLong(4, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(6, createdDate.getTime());
        }

        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(7, updatedDate.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * priority and status are read with no null check because their columns are NOT NULL. The date
     * columns are rebuilt with new Date(millis), so a stored 1500 becomes a Date 1.5 seconds past
     * the epoch.
     */
    @Override
    public PlayList readEntity(Cursor cursor, int offset) {
        PlayList entity = new PlayList( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // priority
                cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // createdDate
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // updatedDate
        );
        return entity;
    }

    /**
     * Overwrites all seven fields of an existing object, including _id. NULL date columns set the
     * dates back to null.
     */
    @Override
    public void readEntity(Cursor cursor, PlayList entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPriority(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setUpdatedDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
    }

    /**
     * The returned _id is the key under which the base DAO tracks the inserted playlist.
     */
    @Override
    protected final String updateKeyAfterInsert(PlayList entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.get_id();
    }

    /**
     * Returns null for a null entity instead of throwing. The returned _id is bound as the key for
     * updates and deletes.
     */
    @Override
    public String getKey(PlayList entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Calls the entity directly, so the entity must be non-null. A playlist with a null _id
     * reports no key, and inserting it fails because the key column is NOT NULL.
     */
    @Override
    public boolean hasKey(PlayList entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column handles for query building. CreatedDate and UpdatedDate are declared as Date, so
     * conditions on them work against the stored millisecond values.
     */
    public static class Properties {
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property CreatedDate = new Property(5, Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property UpdatedDate = new Property(6, Date.class, "updatedDate", false, "UPDATED_DATE");
    }

}

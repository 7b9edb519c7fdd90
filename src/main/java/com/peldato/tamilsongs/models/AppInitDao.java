/*
 * greenDAO mapping between AppInit objects and the APP_INIT table, whose _id column is an INTEGER
 * PRIMARY KEY and so doubles as SQLite's rowid. The schema methods create and drop the table, and
 * bindValues writes the six fields in column order. The readEntity pair and readKey read them back
 * by cursor offset, and updateKeyAfterInsert copies the row id SQLite reports into the entity.
 * Because _id is a primitive long, every insert binds an explicit id. A freshly built object
 * carries 0, so it is written with id 0 rather than a newly assigned one.
 */
package com.peldato.tamilsongs.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppInitDao extends AbstractDao<AppInit, Long> {

    public static final String TABLENAME = "APP_INIT";

    public AppInitDao(DaoConfig config) {
        super(config);
    }

    public AppInitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated creation into a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // appUrl and message are nullable TEXT. The integer columns are NOT NULL, matching the
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INIT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"APP_VERSION\" INTEGER NOT NULL ," + // 1: appVersion
                "\"FORCE_STATUS\" INTEGER NOT NULL ," + // 2: forceStatus
                "\"APP_URL\" TEXT," + // 3: appUrl
                "\"SERVER_VERSION\" INTEGER NOT NULL ," + // 4: serverVersion
                "\"MESSAGE\" TEXT);"); // 5: message
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInit entity) {
        // clearBindings stops a previous entity's appUrl or message from lingering when the
        // current value is null, since SQLite treats an unbound parameter as NULL.
        stmt.clearBindings();
        // _id is bound as parameter 1 on every call, so the entity decides the row id.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getAppVersion());
        stmt.bindLong(3, entity.getForceStatus());

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(4, appUrl);
        }
        stmt.bindLong(5, entity.getServerVersion());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInit entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getAppVersion());
        stmt.bindLong(3, entity.getForceStatus());

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(4, appUrl);
        }
        stmt.bindLong(5, entity.getServerVersion());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, read relative to offset.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AppInit readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+5 in table order; a NULL appUrl or message becomes
        // null.
        AppInit entity = new AppInit( //
                cursor.getLong(offset + 0), // _id
                cursor.getInt(offset + 1), // appVersion
                cursor.getInt(offset + 2), // forceStatus
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appUrl
                cursor.getInt(offset + 4), // serverVersion
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppInit entity, int offset) {
        entity.set_id(cursor.getLong(offset + 0));
        entity.setAppVersion(cursor.getInt(offset + 1));
        entity.setForceStatus(cursor.getInt(offset + 2));
        entity.setAppUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServerVersion(cursor.getInt(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppInit entity, long rowId) {
        // Writes back the id SQLite reports. When an explicit _id was bound, the two values are
        // equal.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppInit entity) {
        // A null entity yields null; otherwise the boxed _id is returned, including 0.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInit entity) {
        // Throws for every entity, so any call that reaches hasKey fails.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * The true flag marks _id as the primary key, and the ordinals follow the column order.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property AppVersion = new Property(1, int.class, "appVersion", false, "APP_VERSION");
        public final static Property ForceStatus = new Property(2, int.class, "forceStatus", false, "FORCE_STATUS");
        public final static Property AppUrl = new Property(3, String.class, "appUrl", false, "APP_URL");
        public final static Property ServerVersion = new Property(4, int.class, "serverVersion", false, "SERVER_VERSION");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
    }

}

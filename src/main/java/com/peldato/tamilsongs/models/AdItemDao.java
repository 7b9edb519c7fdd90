/*
 * greenDAO mapping between AdItem objects and the keyless AD_ITEM table. createTable and dropTable
 * manage the schema, the bindValues pair writes an entity into a statement, and the readEntity
 * pair rebuilds one from a cursor row. All four share one column order: placementId, adId, slug,
 * adType, status. That order appears in the CREATE statement, the 1-based bind indexes, the
 * 0-based cursor offsets and the Properties ordinals, so adding or moving a column must change all
 * four. The key methods return null or false because the table has no primary key.
 */
package com.peldato.tamilsongs.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdItemDao extends AbstractDao<AdItem, Void> {

    public static final String TABLENAME = "AD_ITEM";

    public AdItemDao(DaoConfig config) {
        super(config);
    }

    public AdItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_ITEM\" (" +
                "\"PLACEMENT_ID\" INTEGER NOT NULL ," + // 0: placementId
                "\"AD_ID\" INTEGER NOT NULL ," + // 1: adId
                "\"SLUG\" TEXT," + // 2: slug
                "\"AD_TYPE\" TEXT," + // 3: adType
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdItem entity) {
        // Clearing first matters because the statement is reused. A null slug then leaves
        // parameter 3 unbound, which SQLite reads as NULL, instead of keeping the previous
        // entity's slug.
        stmt.clearBindings();
        // Bind indexes are 1-based, so column ordinal 0 goes to index 1 and status at ordinal 4
        // goes to index 5.
        stmt.bindLong(1, entity.getPlacementId());
        stmt.bindLong(2, entity.getAdId());

        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(3, slug);
        }

        String adType = entity.getAdType();
        if (adType != null) {
            stmt.bindString(4, adType);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPlacementId());
        stmt.bindLong(2, entity.getAdId());

        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(3, slug);
        }

        String adType = entity.getAdType();
        if (adType != null) {
            stmt.bindString(4, adType);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is null for every row.
        return null;
    }

    @Override
    public AdItem readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset; with offset 3, slug comes from column 5. NULL text
        // columns stay null.
        AdItem entity = new AdItem( //
                cursor.getInt(offset + 0), // placementId
                cursor.getInt(offset + 1), // adId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // slug
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adType
                cursor.getInt(offset + 4) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdItem entity, int offset) {
        entity.setPlacementId(cursor.getInt(offset + 0));
        entity.setAdId(cursor.getInt(offset + 1));
        entity.setSlug(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
    }

    @Override
    protected final Void updateKeyAfterInsert(AdItem entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(AdItem entity) {
        return null;
    }

    @Override
    public boolean hasKey(AdItem entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals match the column positions. Every fourth argument is false because no column is a
     * primary key.
     */
    public static class Properties {
        public final static Property PlacementId = new Property(0, int.class, "placementId", false, "PLACEMENT_ID");
        public final static Property AdId = new Property(1, int.class, "adId", false, "AD_ID");
        public final static Property Slug = new Property(2, String.class, "slug", false, "SLUG");
        public final static Property AdType = new Property(3, String.class, "adType", false, "AD_TYPE");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
    }

}

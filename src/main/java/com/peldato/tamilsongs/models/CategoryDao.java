/*
 * Maps Category objects to the CATEGORY table for greenDAO's AbstractDao. The base class calls
 * these hooks: createTable and dropTable for the schema, bindValues to fill insert and update
 * statements, readKey and readEntity to rebuild objects from query rows, and getKey and hasKey to
 * find the primary key. The five columns have one fixed order that the SQL text, the 1-based bind
 * indices, the 0-based cursor offsets and the Properties ordinals all follow, so a change to one
 * must be made in all of them.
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
 * DAO for CATEGORY, keyed by catId, so a category fetched again replaces its row. Main and sub
 * categories share the table.
 */
public class CategoryDao extends AbstractDao<Category, String> {

    public static final String TABLENAME = "CATEGORY";

    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE throws if CATEGORY already exists;
        // DaoMaster.OpenHelper.onCreate passes false for a new database file.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" +
                "\"CAT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: catId
                "\"TITLE\" TEXT," + // 1: title
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"CAT_TYPE\" TEXT," + // 3: catType
                "\"RESULT_TYPE\" TEXT);"); // 4: resultType
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        // Bind parameters are 1-based while cursor columns are 0-based: catId binds at parameter 1
        // but is read back from offset + 0.
        String catId = entity.getCatId();
        // A null catId leaves parameter 1 unbound, so the NOT NULL primary key rejects the insert.
        if (catId != null) {
            stmt.bindString(1, catId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String catType = entity.getCatType();
        if (catType != null) {
            stmt.bindString(4, catType);
        }

        String resultType = entity.getResultType();
        if (resultType != null) {
            stmt.bindString(5, resultType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(1, catId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String catType = entity.getCatType();
        if (catType != null) {
            stmt.bindString(4, catType);
        }

        String resultType = entity.getResultType();
        if (resultType != null) {
            stmt.bindString(5, resultType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; it is 0 for a plain load
        // and larger when other columns come first in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Cursor columns must follow the constructor's argument order: with offset 0, column 1
        // becomes title and column 4 becomes resultType.
        Category entity = new Category( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // catId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // catType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // resultType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field, writing null for NULL columns, so a refreshed object keeps none
        // of its earlier values.
        entity.setCatId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResultType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(Category entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.getCatId();
    }

    @Override
    public String getKey(Category entity) {
        // A null entity yields a null key here, whereas hasKey expects a non-null entity.
        if (entity != null) {
            return entity.getCatId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // A false result means the object cannot be inserted, since CAT_ID is NOT NULL.
        return entity.getCatId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Category has setters, which the three-argument readEntity needs to refill an existing
        // object.
        return true;
    }

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name; a
     * query condition such as Properties.CatType.eq(...) builds its SQL from the column name.
     */
    public static class Properties {
        public final static Property CatId = new Property(0, String.class, "catId", true, "CAT_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property CatType = new Property(3, String.class, "catType", false, "CAT_TYPE");
        public final static Property ResultType = new Property(4, String.class, "resultType", false, "RESULT_TYPE");
    }

}

/*
 * Maps MoviesLatest objects to rows of an SQLite table of eighteen TEXT columns, for the greenDAO
 * base class. createTable and dropTable manage the schema. The base DAO calls a bindValues
 * overload to fill insert and update statements, readEntity and readKey to turn cursor rows back
 * into objects, and getKey, hasKey and updateKeyAfterInsert to find each row's key. Column
 * position is the shared contract: the CREATE statement, the bind indexes, the cursor offsets and
 * the Properties ordinals all use one order, so a column added or moved in one place must be added
 * or moved in all four.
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
 * DAO for MOVIES_LATEST, keyed by movieId, so a page fetched twice replaces its rows.
 */
public class MoviesLatestDao extends AbstractDao<MoviesLatest, String> {

    /**
     * Matches the quoted name written out in createTable and dropTable; changing one without the
     * others would point them at different tables.
     */
    public static final String TABLENAME = "MOVIES_LATEST";

    /**
     * Builds the DAO from a config alone, with no DaoSession handed to the base class.
     */
    public MoviesLatestDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes both the config and the owning DaoSession straight to the base class.
     */
    public MoviesLatestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing when the table already exists; with false
     * SQLite raises an error for an existing table. Every column is TEXT, including PAGE_NO,
     * SORTING_ORDER and MOVIE_YEAR, so ORDER BY on them compares strings: "10" sorts before "9".
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIES_LATEST\" (" +
                "\"MOVIE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: movieId
                "\"SONG_ID\" TEXT," + // 1: songId
                "\"STATUS\" TEXT," + // 2: status
                "\"CREATED_ON\" TEXT," + // 3: createdOn
                "\"UPDATED_ON\" TEXT," + // 4: updatedOn
                "\"SORTING_ORDER\" TEXT," + // 5: sortingOrder
                "\"PAGE_NO\" TEXT," + // 6: pageNo
                "\"MOVIE_NAME\" TEXT," + // 7: movieName
                "\"MOVIE_YEAR\" TEXT," + // 8: movieYear
                "\"MOVIE_META\" TEXT," + // 9: movieMeta
                "\"IMG_URL\" TEXT," + // 10: imgUrl
                "\"PRODUCTION\" TEXT," + // 11: production
                "\"STARRING\" TEXT," + // 12: starring
                "\"MUSIC_DIRECT\" TEXT," + // 13: musicDirect
                "\"DIRECT_NAME\" TEXT," + // 14: directName
                "\"SONG_META\" TEXT," + // 15: songMeta
                "\"SINGERS\" TEXT," + // 16: singers
                "\"MP3_URL\" TEXT);"); // 17: mp3Url
    }

    /**
     * Mirrors createTable: ifExists true makes a missing table harmless, while false makes SQLite
     * raise an error for it. Dropping the table deletes every stored row.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIES_LATEST\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 18 in column order. SQLite parameters are 1-based while the ordinals
     * and cursor offsets are 0-based, so each field binds at its ordinal plus one; for example
     * pageNo, ordinal 6, binds at 7. For an update greenDAO binds the key after the last column,
     * at 19, so this method must fill exactly the table's columns and no more.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MoviesLatest entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        // A null movieId leaves parameter 1 unbound, and the NOT NULL primary key then rejects the
        // row on insert.
        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(1, movieId);
        }

        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindString(4, createdOn);
        }

        String updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindString(5, updatedOn);
        }

        String sortingOrder = entity.getSortingOrder();
        if (sortingOrder != null) {
            stmt.bindString(6, sortingOrder);
        }

        String pageNo = entity.getPageNo();
        if (pageNo != null) {
            stmt.bindString(7, pageNo);
        }

        String movieName = entity.getMovieName();
        if (movieName != null) {
            stmt.bindString(8, movieName);
        }

        String movieYear = entity.getMovieYear();
        if (movieYear != null) {
            stmt.bindString(9, movieYear);
        }

        String movieMeta = entity.getMovieMeta();
        if (movieMeta != null) {
            stmt.bindString(10, movieMeta);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }

        String production = entity.getProduction();
        if (production != null) {
            stmt.bindString(12, production);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(13, starring);
        }

        String musicDirect = entity.getMusicDirect();
        if (musicDirect != null) {
            stmt.bindString(14, musicDirect);
        }

        String directName = entity.getDirectName();
        if (directName != null) {
            stmt.bindString(15, directName);
        }

        String songMeta = entity.getSongMeta();
        if (songMeta != null) {
            stmt.bindString(16, songMeta);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(17, singers);
        }

        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(18, mp3Url);
        }
    }

    /**
     * Used when the base DAO works on Android's own SQLiteStatement instead of the greenDAO
     * wrapper; the index mapping is identical, for example mp3Url, ordinal 17, binds at 18.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MoviesLatest entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(1, movieId);
        }

        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindString(4, createdOn);
        }

        String updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindString(5, updatedOn);
        }

        String sortingOrder = entity.getSortingOrder();
        if (sortingOrder != null) {
            stmt.bindString(6, sortingOrder);
        }

        String pageNo = entity.getPageNo();
        if (pageNo != null) {
            stmt.bindString(7, pageNo);
        }

        String movieName = entity.getMovieName();
        if (movieName != null) {
            stmt.bindString(8, movieName);
        }

        String movieYear = entity.getMovieYear();
        if (movieYear != null) {
            stmt.bindString(9, movieYear);
        }

        String movieMeta = entity.getMovieMeta();
        if (movieMeta != null) {
            stmt.bindString(10, movieMeta);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }

        String production = entity.getProduction();
        if (production != null) {
            stmt.bindString(12, production);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(13, starring);
        }

        String musicDirect = entity.getMusicDirect();
        if (musicDirect != null) {
            stmt.bindString(14, musicDirect);
        }

        String directName = entity.getDirectName();
        if (directName != null) {
            stmt.bindString(15, directName);
        }

        String songMeta = entity.getSongMeta();
        if (songMeta != null) {
            stmt.bindString(16, songMeta);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(17, singers);
        }

        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(18, mp3Url);
        }
    }

    /**
     * The key is column 0, so it sits at offset + 0 whatever the offset. greenDAO reads it to look
     * up an object that is already loaded before it builds a new one.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * offset is the index of this table's first column in the cursor. It is 0 for a plain query
     * and larger when other columns come first, so with offset 5, movieId is read from column 5
     * and mp3Url from column 22. Each NULL column becomes a null field, not an empty string.
     */
    @Override
    public MoviesLatest readEntity(Cursor cursor, int offset) {
        MoviesLatest entity = new MoviesLatest( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // movieId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdOn
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updatedOn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sortingOrder
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pageNo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // movieName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // movieYear
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // movieMeta
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgUrl
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // production
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // starring
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // musicDirect
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // directName
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // songMeta
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // singers
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // mp3Url
        );
        return entity;
    }

    /**
     * Refills an existing object in place instead of creating one, and overwrites all eighteen
     * fields including movieId. A NULL column clears a field that held a value before.
     */
    @Override
    public void readEntity(Cursor cursor, MoviesLatest entity, int offset) {
        entity.setMovieId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedOn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedOn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortingOrder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPageNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMovieName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMovieYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMovieMeta(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProduction(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStarring(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMusicDirect(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDirectName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSongMeta(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSingers(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMp3Url(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    /**
     * The returned movieId is the key under which the base DAO tracks the newly inserted object.
     */
    @Override
    protected final String updateKeyAfterInsert(MoviesLatest entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.getMovieId();
    }

    /**
     * A null entity yields a null key instead of throwing. The value returned is what the base DAO
     * binds as the key for updates and deletes.
     */
    @Override
    public String getKey(MoviesLatest entity) {
        if (entity != null) {
            return entity.getMovieId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls the entity directly, so the entity must be non-null. An entity
     * whose movieId is null reports that it has no key.
     */
    @Override
    public boolean hasKey(MoviesLatest entity) {
        return entity.getMovieId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Query-builder handles for each column, each holding an ordinal, a Java type, a field name, a
     * primary-key flag and a column name. Only MovieId is flagged as the key. The ordinals are the
     * cursor offsets used by readEntity; for example Singers, ordinal 16, is read at offset + 16.
     */
    public static class Properties {
        public final static Property MovieId = new Property(0, String.class, "movieId", true, "MOVIE_ID");
        public final static Property SongId = new Property(1, String.class, "songId", false, "SONG_ID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property CreatedOn = new Property(3, String.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(4, String.class, "updatedOn", false, "UPDATED_ON");
        public final static Property SortingOrder = new Property(5, String.class, "sortingOrder", false, "SORTING_ORDER");
        public final static Property PageNo = new Property(6, String.class, "pageNo", false, "PAGE_NO");
        public final static Property MovieName = new Property(7, String.class, "movieName", false, "MOVIE_NAME");
        public final static Property MovieYear = new Property(8, String.class, "movieYear", false, "MOVIE_YEAR");
        public final static Property MovieMeta = new Property(9, String.class, "movieMeta", false, "MOVIE_META");
        public final static Property ImgUrl = new Property(10, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Production = new Property(11, String.class, "production", false, "PRODUCTION");
        public final static Property Starring = new Property(12, String.class, "starring", false, "STARRING");
        public final static Property MusicDirect = new Property(13, String.class, "musicDirect", false, "MUSIC_DIRECT");
        public final static Property DirectName = new Property(14, String.class, "directName", false, "DIRECT_NAME");
        public final static Property SongMeta = new Property(15, String.class, "songMeta", false, "SONG_META");
        public final static Property Singers = new Property(16, String.class, "singers", false, "SINGERS");
        public final static Property Mp3Url = new Property(17, String.class, "mp3Url", false, "MP3_URL");
    }

}

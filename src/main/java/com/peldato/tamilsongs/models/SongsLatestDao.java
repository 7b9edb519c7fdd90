/*
 * Maps SongsLatest objects to and from the SONGS_LATEST SQLite table through greenDAO's
 * AbstractDao. The table holds the same nineteen TEXT fields as SONGS_BY_MOVIE, with SONG_ID as
 * the primary key. There, MOVIE_ID is column 1; here it sits at column 7 after PAGE_NO, which
 * moves songName through pageNo one place earlier. Schema helpers create and drop the table, the
 * bindValues overloads copy an entity into statement parameters, and readKey and readEntity copy a
 * cursor row back. Every method depends on one layout: column n, bind parameter n + 1, cursor
 * column offset + n and Properties ordinal n are the same field, so a change to any one has to be
 * repeated in the others.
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
 * DAO for SONGS_LATEST, keyed by songId, so a page fetched twice replaces its rows.
 */
public class SongsLatestDao extends AbstractDao<SongsLatest, String> {

    /**
     * Constant name of the table; the SQL in createTable and dropTable repeats it literally rather
     * than using this field, so renaming needs all three edited.
     */
    public static final String TABLENAME = "SONGS_LATEST";

    /**
     * Creates the DAO without a DaoSession; only the config goes to the base class.
     */
    public SongsLatestDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands both the config and the owning DaoSession to AbstractDao.
     */
    public SongsLatestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table; true adds IF NOT EXISTS so an existing SONGS_LATEST is left untouched,
     * old columns and all, while false makes SQLite fail if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement begins CREATE TABLE IF NOT EXISTS "SONGS_LATEST"; with false,
        // CREATE TABLE "SONGS_LATEST".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"SONGS_LATEST\" (" +
                "\"SONG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: songId
                "\"SONG_NAME\" TEXT," + // 1: songName
                "\"STATUS\" TEXT," + // 2: status
                "\"CREATED_ON\" TEXT," + // 3: createdOn
                "\"UPDATED_ON\" TEXT," + // 4: updatedOn
                "\"SORTING_ORDER\" TEXT," + // 5: sortingOrder
                "\"PAGE_NO\" TEXT," + // 6: pageNo
                "\"MOVIE_ID\" TEXT," + // 7: movieId
                "\"MOVIE_NAME\" TEXT," + // 8: movieName
                "\"MOVIE_YEAR\" TEXT," + // 9: movieYear
                "\"MOVIE_META\" TEXT," + // 10: movieMeta
                "\"IMG_URL\" TEXT," + // 11: imgUrl
                "\"PRODUCTION\" TEXT," + // 12: production
                "\"STARRING\" TEXT," + // 13: starring
                "\"MUSIC_DIRECT\" TEXT," + // 14: musicDirect
                "\"DIRECT_NAME\" TEXT," + // 15: directName
                "\"SONG_META\" TEXT," + // 16: songMeta
                "\"SINGERS\" TEXT," + // 17: singers
                "\"MP3_URL\" TEXT);"); // 18: mp3Url
    }

    /**
     * Removes the table and every row stored in it; with ifExists false SQLite reports an error
     * when there is no such table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "SONGS_LATEST".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONGS_LATEST\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into parameters 1 to 19, one past each column's position since SQLite
     * counts parameters from 1: songId 1, songName 2, pageNo 7, movieId 8, mp3Url 19. Null fields
     * are skipped and so written as NULL, except that a null songId violates the NOT NULL primary
     * key and the statement fails.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongsLatest entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }

        // songName binds at 2 here but at 3 in SongsByMovieDao, because this table has no MOVIE_ID
        // column before it.
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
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

        // movieId follows pageNo here, at parameter 8, which is where this layout departs from
        // SONGS_BY_MOVIE; from movieName onward, parameters 9 to 19 line up with that table again.
        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(8, movieId);
        }

        String movieName = entity.getMovieName();
        if (movieName != null) {
            stmt.bindString(9, movieName);
        }

        String movieYear = entity.getMovieYear();
        if (movieYear != null) {
            stmt.bindString(10, movieYear);
        }

        String movieMeta = entity.getMovieMeta();
        if (movieMeta != null) {
            stmt.bindString(11, movieMeta);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(12, imgUrl);
        }

        String production = entity.getProduction();
        if (production != null) {
            stmt.bindString(13, production);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(14, starring);
        }

        String musicDirect = entity.getMusicDirect();
        if (musicDirect != null) {
            stmt.bindString(15, musicDirect);
        }

        String directName = entity.getDirectName();
        if (directName != null) {
            stmt.bindString(16, directName);
        }

        String songMeta = entity.getSongMeta();
        if (songMeta != null) {
            stmt.bindString(17, songMeta);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(18, singers);
        }

        // The highest index, 19, has to match the number of columns the statement names; binding
        // past the statement's parameter count fails.
        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(19, mp3Url);
        }
    }

    /**
     * Takes a platform SQLiteStatement rather than greenDAO's wrapper; which overload runs depends
     * on the statement type the base class holds, so a column edited in one overload alone would
     * give rows that differ by path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongsLatest entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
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

        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(8, movieId);
        }

        String movieName = entity.getMovieName();
        if (movieName != null) {
            stmt.bindString(9, movieName);
        }

        String movieYear = entity.getMovieYear();
        if (movieYear != null) {
            stmt.bindString(10, movieYear);
        }

        String movieMeta = entity.getMovieMeta();
        if (movieMeta != null) {
            stmt.bindString(11, movieMeta);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(12, imgUrl);
        }

        String production = entity.getProduction();
        if (production != null) {
            stmt.bindString(13, production);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(14, starring);
        }

        String musicDirect = entity.getMusicDirect();
        if (musicDirect != null) {
            stmt.bindString(15, musicDirect);
        }

        String directName = entity.getDirectName();
        if (directName != null) {
            stmt.bindString(16, directName);
        }

        String songMeta = entity.getSongMeta();
        if (songMeta != null) {
            stmt.bindString(17, songMeta);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(18, singers);
        }

        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(19, mp3Url);
        }
    }

    /**
     * Returns the primary key from column offset + 0, or null for a NULL column; offset is 0 when
     * the cursor holds only this table's columns and larger when columns of other tables come
     * first in a joined row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SongsLatest readEntity(Cursor cursor, int offset) {
        // Feeds columns offset + 0 through offset + 18 to the all-arguments constructor in its
        // parameter order; with offset 0, column 7 is movieId and column 6 is pageNo, unlike
        // SongsByMovieDao, where column 7 is pageNo.
        SongsLatest entity = new SongsLatest( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // songId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdOn
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updatedOn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sortingOrder
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pageNo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // movieId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // movieName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // movieYear
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // movieMeta
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imgUrl
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // production
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // starring
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // musicDirect
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // directName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // songMeta
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // singers
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // mp3Url
        );
        return entity;
    }

    /**
     * Refreshes an existing instance from a row, setting every field including songId; a NULL
     * column clears its field to null rather than keeping the earlier value.
     */
    @Override
    public void readEntity(Cursor cursor, SongsLatest entity, int offset) {
        entity.setSongId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedOn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedOn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortingOrder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPageNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMovieId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMovieName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMovieYear(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMovieMeta(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImgUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProduction(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStarring(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMusicDirect(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDirectName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSongMeta(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSingers(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMp3Url(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * For an entity inserted with songId "s1" the result is "s1" regardless of the rowId SQLite
     * assigned, and the base class keeps that as the entity's key.
     */
    @Override
    protected final String updateKeyAfterInsert(SongsLatest entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.getSongId();
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(SongsLatest entity) {
        if (entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so null throws NullPointerException where getKey would return
     * null. AbstractDao.save updates when this is true and inserts when it is false, and that
     * insert then fails because SONG_ID may not be NULL.
     */
    @Override
    public boolean hasKey(SongsLatest entity) {
        return entity.getSongId() != null;
    }

    /**
     * true permits keyed UPDATE statements on SONG_ID for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Per-column metadata for greenDAO queries: ordinal, Java type, field name, primary-key flag
     * and column name. Ordinals equal the CREATE TABLE positions and readEntity offsets, from
     * SongId at 0 to Mp3Url at 18. They differ from SongsByMovieDao.Properties for SongName
     * through MovieId.
     */
    public static class Properties {
        /**
         * SongId is the sole property flagged as primary key, matching SONG_ID PRIMARY KEY in
         * createTable.
         */
        public final static Property SongId = new Property(0, String.class, "songId", true, "SONG_ID");
        public final static Property SongName = new Property(1, String.class, "songName", false, "SONG_NAME");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property CreatedOn = new Property(3, String.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(4, String.class, "updatedOn", false, "UPDATED_ON");
        public final static Property SortingOrder = new Property(5, String.class, "sortingOrder", false, "SORTING_ORDER");
        public final static Property PageNo = new Property(6, String.class, "pageNo", false, "PAGE_NO");
        /**
         * MovieId is ordinal 7 here against 1 in SongsByMovieDao, though both name the column
         * MOVIE_ID.
         */
        public final static Property MovieId = new Property(7, String.class, "movieId", false, "MOVIE_ID");
        public final static Property MovieName = new Property(8, String.class, "movieName", false, "MOVIE_NAME");
        public final static Property MovieYear = new Property(9, String.class, "movieYear", false, "MOVIE_YEAR");
        public final static Property MovieMeta = new Property(10, String.class, "movieMeta", false, "MOVIE_META");
        public final static Property ImgUrl = new Property(11, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Production = new Property(12, String.class, "production", false, "PRODUCTION");
        public final static Property Starring = new Property(13, String.class, "starring", false, "STARRING");
        public final static Property MusicDirect = new Property(14, String.class, "musicDirect", false, "MUSIC_DIRECT");
        public final static Property DirectName = new Property(15, String.class, "directName", false, "DIRECT_NAME");
        public final static Property SongMeta = new Property(16, String.class, "songMeta", false, "SONG_META");
        public final static Property Singers = new Property(17, String.class, "singers", false, "SINGERS");
        public final static Property Mp3Url = new Property(18, String.class, "mp3Url", false, "MP3_URL");
    }

}

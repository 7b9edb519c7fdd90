/*
 * Maps PlaySong objects to rows of the PLAY_SONG SQLite table through the hooks that greenDAO's
 * AbstractDao calls during inserts, updates, loads and queries. Writes go through the two
 * bindValues overloads, which copy entity fields into the 1-based parameters of a prepared
 * statement. Reads go through readKey and the two readEntity methods, which take columns from a
 * cursor starting at a given offset. Column position is the shared contract: the CREATE TABLE
 * order, the Properties ordinals, the bind index minus one and the cursor offset must all agree,
 * so adding or moving a field means editing every one of them. The key is the entity's own String,
 * never the SQLite rowid.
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
 * DAO for PLAY_SONG, keyed by the String _id column (a UUID set by PlayDao). Dates are stored as
 * milliseconds and favorite as 0 or 1.
 */
public class PlaySongDao extends AbstractDao<PlaySong, String> {

    /**
     * Unquoted table name, while the SQL in this class writes it quoted as "PLAY_SONG", so a
     * rename has to change both spellings together.
     */
    public static final String TABLENAME = "PLAY_SONG";

    /**
     * Creates the DAO from its DaoConfig alone, with no DaoSession attached.
     */
    public PlaySongDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also passes the owning DaoSession to AbstractDao.
     */
    public PlaySongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates PLAY_SONG; with ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
     * and does nothing on an existing table, while with false a second call fails because the
     * table is already there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the prefix keeps it from running into the quoted table name that
        // follows.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_SONG\" (" +
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"PLAYLIST_ID\" TEXT," + // 1: playlistId
                "\"SONG_ID\" TEXT," + // 2: songId
                "\"MOVIE_ID\" TEXT," + // 3: movieId
                "\"INDEX\" INTEGER NOT NULL ," + // 4: index
                "\"TITLE\" TEXT," + // 5: title
                "\"SINGERS\" TEXT," + // 6: singers
                "\"MUSIC_DIRECTOR\" TEXT," + // 7: musicDirector
                "\"ARTIST\" TEXT," + // 8: artist
                "\"MOVIE_DIRECTOR\" TEXT," + // 9: movieDirector
                "\"STARRING\" TEXT," + // 10: starring
                "\"MP3_URL\" TEXT," + // 11: mp3Url
                "\"IMG_URL\" TEXT," + // 12: imgUrl
                "\"MP3_URL_TYPE\" TEXT," + // 13: mp3UrlType
                "\"PLAY_STARTED_COUNT\" INTEGER NOT NULL ," + // 14: playStartedCount
                "\"PLAY_FINISHED_COUNT\" INTEGER NOT NULL ," + // 15: playFinishedCount
                "\"CREATED_DATE\" INTEGER," + // 16: createdDate
                "\"UPDATED_DATE\" INTEGER," + // 17: updatedDate
                "\"PLAY_STARTED_DATE\" INTEGER," + // 18: playStartedDate
                "\"PLAY_FINISHED_DATE\" INTEGER," + // 19: playFinishedDate
                "\"STATUS\" INTEGER NOT NULL ," + // 20: status
                "\"FAVORITE\" INTEGER NOT NULL ," + // 21: favorite
                "\"FILE_SIZE\" INTEGER NOT NULL);"); // 22: fileSize
    }

    /**
     * Drops PLAY_SONG with all its rows; with ifExists false, dropping a table that does not exist
     * makes execSQL fail instead of doing nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_SONG\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 23 parameters of an insert or update statement from the entity, parameter n
     * holding column n-1 of createTable. Nullable fields are bound only when present. Primitive
     * fields are always bound, so index, the two counts, status, favorite and fileSize can never
     * end up NULL, which their NOT NULL columns need.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlaySong entity) {
        // Null values stay unbound (SQL NULL) because the reused statement is cleared first.
        stmt.clearBindings();
        // A null _id leaves parameter 1 unbound and therefore NULL, which the PRIMARY KEY NOT NULL
        // column rejects, so the key must be set before the entity is inserted.
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(3, songId);
        }

        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(4, movieId);
        }

        // index is a primitive long and is bound unconditionally; INDEX is an SQL keyword and
        // works as a column name only because createTable quotes every column.
        stmt.bindLong(5, entity.getIndex());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(7, singers);
        }

        String musicDirector = entity.getMusicDirector();
        if (musicDirector != null) {
            stmt.bindString(8, musicDirector);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(9, artist);
        }

        String movieDirector = entity.getMovieDirector();
        if (movieDirector != null) {
            stmt.bindString(10, movieDirector);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(11, starring);
        }

        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(12, mp3Url);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(13, imgUrl);
        }

        String mp3UrlType = entity.getMp3UrlType();
        if (mp3UrlType != null) {
            stmt.bindString(14, mp3UrlType);
        }

        // The counts are ints widened to long for binding and are read back with getInt at offsets
        // 14 and 15.
        stmt.bindLong(15, entity.getPlayStartedCount());
        stmt.bindLong(16, entity.getPlayFinishedCount());

        // A Date is bound as its getTime value; for example, a Date 1000 ms after the epoch binds
        // 1000L into parameter 17. A null Date leaves the column NULL, which readEntity turns back
        // into null.
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(17, createdDate.getTime());
        }

        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(18, updatedDate.getTime());
        }

        Date playStartedDate = entity.getPlayStartedDate();
        if (playStartedDate != null) {
            stmt.bindLong(19, playStartedDate.getTime());
        }

        Date playFinishedDate = entity.getPlayFinishedDate();
        if (playFinishedDate != null) {
            stmt.bindLong(20, playFinishedDate.getTime());
        }

        stmt.bindLong(21, entity.getStatus());
        // favorite goes into parameter 22, column 21, and readEntity treats any nonzero value
        // found there as true.
        stmt.bindLong(22, entity.getFavorite() ? 1L : 0L);
        // fileSize is the last parameter, 23, matching column 22, the final column in createTable.
        stmt.bindLong(23, entity.getFileSize());
    }

    /**
     * Overload for a raw Android SQLiteStatement instead of greenDAO's DatabaseStatement; the
     * parameter numbers and conversions must match the overload above exactly, or rows written
     * along the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlaySong entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
        // Same precondition as in the other overload: a null _id stays NULL and the insert fails
        // on the NOT NULL key.
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(3, songId);
        }

        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(4, movieId);
        }

        stmt.bindLong(5, entity.getIndex());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(7, singers);
        }

        String musicDirector = entity.getMusicDirector();
        if (musicDirector != null) {
            stmt.bindString(8, musicDirector);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(9, artist);
        }

        String movieDirector = entity.getMovieDirector();
        if (movieDirector != null) {
            stmt.bindString(10, movieDirector);
        }

        String starring = entity.getStarring();
        if (starring != null) {
            stmt.bindString(11, starring);
        }

        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(12, mp3Url);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(13, imgUrl);
        }

        String mp3UrlType = entity.getMp3UrlType();
        if (mp3UrlType != null) {
            stmt.bindString(14, mp3UrlType);
        }

        stmt.bindLong(15, entity.getPlayStartedCount());
        stmt.bindLong(16, entity.getPlayFinishedCount());

        // Dates are written as getTime values here too; if this overload used a different unit,
        // readEntity would misread rows written through it.
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(17, createdDate.getTime());
        }

        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(18, updatedDate.getTime());
        }

        Date playStartedDate = entity.getPlayStartedDate();
        if (playStartedDate != null) {
            stmt.bindLong(19, playStartedDate.getTime());
        }

        Date playFinishedDate = entity.getPlayFinishedDate();
        if (playFinishedDate != null) {
            stmt.bindLong(20, playFinishedDate.getTime());
        }

        stmt.bindLong(21, entity.getStatus());
        // The boolean is written as 1 or 0 here as well, so rows from either path read back the
        // same.
        stmt.bindLong(22, entity.getFavorite() ? 1L : 0L);
        stmt.bindLong(23, entity.getFileSize());
    }

    /**
     * Returns the primary key from the first PLAY_SONG column at offset, or null when that column
     * is NULL, without building the rest of the entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new PlaySong from a row whose PLAY_SONG columns start at offset, reading column k
     * from offset + k. With offset 0, _id comes from cursor column 0; with offset 3, as after
     * three columns of another table in a joined query, it comes from column 3. Nullable columns
     * pass through isNull, and primitive ones are read directly because their columns are NOT
     * NULL. The arguments are positional, so their order must follow the PlaySong constructor's
     * parameters.
     */
    @Override
    public PlaySong readEntity(Cursor cursor, int offset) {
        PlaySong entity = new PlaySong( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // movieId
                cursor.getLong(offset + 4), // index
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // singers
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // musicDirector
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // artist
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // movieDirector
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // starring
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mp3Url
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imgUrl
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mp3UrlType
                cursor.getInt(offset + 14), // playStartedCount
                cursor.getInt(offset + 15), // playFinishedCount
                cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // createdDate
                cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // updatedDate
                cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)), // playStartedDate
                cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)), // playFinishedDate
                cursor.getInt(offset + 20), // status
                cursor.getShort(offset + 21) != 0, // favorite
                cursor.getLong(offset + 22) // fileSize
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row at offset, using the same
     * column-to-offset mapping as the constructor form, so the entity can be refreshed in place
     * instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, PlaySong entity, int offset) {
        // The key is overwritten as well, so reading a row with a different _id into this entity
        // changes which row it stands for.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMovieId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // index, the counts, status, favorite and fileSize have no isNull check because their
        // columns are NOT NULL.
        entity.setIndex(cursor.getLong(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSingers(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMusicDirector(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArtist(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMovieDirector(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStarring(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMp3Url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImgUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMp3UrlType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPlayStartedCount(cursor.getInt(offset + 14));
        entity.setPlayFinishedCount(cursor.getInt(offset + 15));
        // Each read creates a new Date from the stored milliseconds, so the entity never shares a
        // Date instance with an earlier read.
        entity.setCreatedDate(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setUpdatedDate(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setPlayStartedDate(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setPlayFinishedDate(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setStatus(cursor.getInt(offset + 20));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and a stray 2 would
        // also give true.
        entity.setFavorite(cursor.getShort(offset + 21) != 0);
        entity.setFileSize(cursor.getLong(offset + 22));
    }

    /**
     * Called after each insert with SQLite's rowid; returning the entity's own _id keeps the key
     * greenDAO records equal to the string that was bound as the primary key.
     */
    @Override
    protected final String updateKeyAfterInsert(PlaySong entity, long rowId) {
        // The String key is chosen by the caller, so the rowid is not copied back.
        return entity.get_id();
    }

    /**
     * Returns the entity's _id, or null when the entity itself is null, so a null argument yields
     * no key rather than an exception.
     */
    @Override
    public String getKey(PlaySong entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * True only once _id is set; AbstractDao.save uses this check to choose update over insert, so
     * an entity with an _id is treated as already stored.
     */
    @Override
    public boolean hasKey(PlaySong entity) {
        return entity.get_id() != null;
    }

    /**
     * Always true, so AbstractDao may run updateKeyAfterInsert on entities after they are
     * inserted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors used to build queries, for example Properties.PlaylistId.eq(id) for a
     * condition on PLAYLIST_ID. Each holds the ordinal, the Java type, the field name, a
     * primary-key flag and the column name, and each ordinal must equal the column's position in
     * createTable.
     */
    public static class Properties {
        /**
         * Only _id carries the primary-key flag, and its column name is the lower-case _id, unlike
         * the upper-case names of the other columns.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property SongId = new Property(2, String.class, "songId", false, "SONG_ID");
        public final static Property MovieId = new Property(3, String.class, "movieId", false, "MOVIE_ID");
        /**
         * Typed long.class to match the primitive index that bindValues writes with bindLong and
         * readEntity reads with getLong.
         */
        public final static Property Index = new Property(4, long.class, "index", false, "INDEX");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Singers = new Property(6, String.class, "singers", false, "SINGERS");
        public final static Property MusicDirector = new Property(7, String.class, "musicDirector", false, "MUSIC_DIRECTOR");
        public final static Property Artist = new Property(8, String.class, "artist", false, "ARTIST");
        public final static Property MovieDirector = new Property(9, String.class, "movieDirector", false, "MOVIE_DIRECTOR");
        public final static Property Starring = new Property(10, String.class, "starring", false, "STARRING");
        public final static Property Mp3Url = new Property(11, String.class, "mp3Url", false, "MP3_URL");
        public final static Property ImgUrl = new Property(12, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Mp3UrlType = new Property(13, String.class, "mp3UrlType", false, "MP3_URL_TYPE");
        public final static Property PlayStartedCount = new Property(14, int.class, "playStartedCount", false, "PLAY_STARTED_COUNT");
        public final static Property PlayFinishedCount = new Property(15, int.class, "playFinishedCount", false, "PLAY_FINISHED_COUNT");
        /**
         * Typed Date.class although the column holds INTEGER milliseconds; bindValues and
         * readEntity convert between the two with getTime and new Date.
         */
        public final static Property CreatedDate = new Property(16, Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property UpdatedDate = new Property(17, Date.class, "updatedDate", false, "UPDATED_DATE");
        public final static Property PlayStartedDate = new Property(18, Date.class, "playStartedDate", false, "PLAY_STARTED_DATE");
        public final static Property PlayFinishedDate = new Property(19, Date.class, "playFinishedDate", false, "PLAY_FINISHED_DATE");
        public final static Property Status = new Property(20, int.class, "status", false, "STATUS");
        /**
         * Ordinal 21 is bind parameter 22 and cursor offset 21, the same off-by-one that holds for
         * every property.
         */
        public final static Property Favorite = new Property(21, boolean.class, "favorite", false, "FAVORITE");
        /**
         * FileSize ends the list at ordinal 22, so a new column would take ordinal 23, bind
         * parameter 24 and a new last line in createTable.
         */
        public final static Property FileSize = new Property(22, long.class, "fileSize", false, "FILE_SIZE");
    }

}

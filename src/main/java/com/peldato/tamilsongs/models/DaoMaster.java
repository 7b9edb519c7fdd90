/*
 * Holds one greenDAO Database and a DaoConfig for each registered DAO, built once in the
 * constructor and handed to every DaoSession it creates. createAllTables and dropAllTables call
 * each DAO's static schema method from a fixed list. The nested OpenHelper uses createAllTables
 * when the database file is first made. A new entity needs its DAO added to all three lists:
 * create, drop and register.
 */
package com.peldato.tamilsongs.models;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the schema: registers the 14 DAO classes on a database and creates sessions over
 * it.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the open helper as the database version; raising it makes the helper's onUpgrade
     * run on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped; with false, the first
        // existing table makes execSQL throw and the tables after it are not created.
        UrlRequestDao.createTable(db, ifNotExists);
        TestTableDao.createTable(db, ifNotExists);
        PlayListDao.createTable(db, ifNotExists);
        PlaySongDao.createTable(db, ifNotExists);
        SongsByMovieDao.createTable(db, ifNotExists);
        MoviesByCategoryDao.createTable(db, ifNotExists);
        SongsLatestDao.createTable(db, ifNotExists);
        MoviesByYearDao.createTable(db, ifNotExists);
        YearDetailDao.createTable(db, ifNotExists);
        AdItemDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        SearchResultDao.createTable(db, ifNotExists);
        MoviesLatestDao.createTable(db, ifNotExists);
        AppInitDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table throws and the tables after it in this list are not
        // dropped.
        UrlRequestDao.dropTable(db, ifExists);
        TestTableDao.dropTable(db, ifExists);
        PlayListDao.dropTable(db, ifExists);
        PlaySongDao.dropTable(db, ifExists);
        SongsByMovieDao.dropTable(db, ifExists);
        MoviesByCategoryDao.dropTable(db, ifExists);
        SongsLatestDao.dropTable(db, ifExists);
        MoviesByYearDao.dropTable(db, ifExists);
        YearDetailDao.dropTable(db, ifExists);
        AdItemDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        SearchResultDao.dropTable(db, ifExists);
        MoviesLatestDao.dropTable(db, ifExists);
        AppInitDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // The parent stores db and the version; db and the daoConfigMap filled by the calls below
        // are what newSession later passes on.
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession asks for must be registered here, or its config is missing.
        registerDaoClass(UrlRequestDao.class);
        registerDaoClass(TestTableDao.class);
        registerDaoClass(PlayListDao.class);
        registerDaoClass(PlaySongDao.class);
        registerDaoClass(SongsByMovieDao.class);
        registerDaoClass(MoviesByCategoryDao.class);
        registerDaoClass(SongsLatestDao.class);
        registerDaoClass(MoviesByYearDao.class);
        registerDaoClass(YearDetailDao.class);
        registerDaoClass(AdItemDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(SearchResultDao.class);
        registerDaoClass(MoviesLatestDao.class);
        registerDaoClass(AppInitDao.class);
    }

    /**
     * Session-scoped identity: loading the same key twice in one session gives the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None returns a fresh object on every load, so two loads of one key
        // give two separate objects.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table when the database file is new. Subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in the file to
            // choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is passed because onCreate runs only when the file has no schema version yet;
            // an already existing table would make it throw.
            createAllTables(db, false);
        }
    }

}

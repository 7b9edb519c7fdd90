/*
 * greenDAO session that builds and holds one DAO per entity type of the app's database, fourteen
 * in all. The constructor runs three passes in a fixed order. First, for each DAO class it clones
 * that class's config from the supplied map and sets up an identity scope of the requested type.
 * Second, it builds each DAO from its own config and this session. Third, it registers each DAO
 * under its entity class, so the session's generic entity methods can find it. The configs and
 * DAOs are final and created once, the getters hand out the same instances for the life of the
 * session, and clear() empties every identity scope without touching the database.
 */
package com.peldato.tamilsongs.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each entity type needs a config field, a DAO field, a registerDao call and a clear() line here;
 * without all four, that type is not reachable through the session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO. Each holds that DAO's identity scope, which clear() empties.
     */
    private final DaoConfig urlRequestDaoConfig;
    private final DaoConfig testTableDaoConfig;
    private final DaoConfig playListDaoConfig;
    private final DaoConfig playSongDaoConfig;
    private final DaoConfig songsByMovieDaoConfig;
    private final DaoConfig moviesByCategoryDaoConfig;
    private final DaoConfig songsLatestDaoConfig;
    private final DaoConfig moviesByYearDaoConfig;
    private final DaoConfig yearDetailDaoConfig;
    private final DaoConfig adItemDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig searchResultDaoConfig;
    private final DaoConfig moviesLatestDaoConfig;
    private final DaoConfig appInitDaoConfig;

    /**
     * Each DAO is built once in the constructor and returned by the getters below.
     */
    private final UrlRequestDao urlRequestDao;
    private final TestTableDao testTableDao;
    private final PlayListDao playListDao;
    private final PlaySongDao playSongDao;
    private final SongsByMovieDao songsByMovieDao;
    private final MoviesByCategoryDao moviesByCategoryDao;
    private final SongsLatestDao songsLatestDao;
    private final MoviesByYearDao moviesByYearDao;
    private final YearDetailDao yearDetailDao;
    private final AdItemDao adItemDao;
    private final CategoryDao categoryDao;
    private final SearchResultDao searchResultDao;
    private final MoviesLatestDao moviesLatestDao;
    private final AppInitDao appInitDao;

    /**
     * daoConfigMap must hold an entry for each of the fourteen DAO classes. A missing entry makes
     * get return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own copy of the config, so the identity scope set up next
        // is not shared with other sessions built from the same map.
        urlRequestDaoConfig = daoConfigMap.get(UrlRequestDao.class).clone();
        // The type argument chooses the identity-scope kind, and the same kind is used for all
        // fourteen configs.
        urlRequestDaoConfig.initIdentityScope(type);

        testTableDaoConfig = daoConfigMap.get(TestTableDao.class).clone();
        testTableDaoConfig.initIdentityScope(type);

        playListDaoConfig = daoConfigMap.get(PlayListDao.class).clone();
        playListDaoConfig.initIdentityScope(type);

        playSongDaoConfig = daoConfigMap.get(PlaySongDao.class).clone();
        playSongDaoConfig.initIdentityScope(type);

        songsByMovieDaoConfig = daoConfigMap.get(SongsByMovieDao.class).clone();
        songsByMovieDaoConfig.initIdentityScope(type);

        moviesByCategoryDaoConfig = daoConfigMap.get(MoviesByCategoryDao.class).clone();
        moviesByCategoryDaoConfig.initIdentityScope(type);

        songsLatestDaoConfig = daoConfigMap.get(SongsLatestDao.class).clone();
        songsLatestDaoConfig.initIdentityScope(type);

        moviesByYearDaoConfig = daoConfigMap.get(MoviesByYearDao.class).clone();
        moviesByYearDaoConfig.initIdentityScope(type);

        yearDetailDaoConfig = daoConfigMap.get(YearDetailDao.class).clone();
        yearDetailDaoConfig.initIdentityScope(type);

        adItemDaoConfig = daoConfigMap.get(AdItemDao.class).clone();
        adItemDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        searchResultDaoConfig = daoConfigMap.get(SearchResultDao.class).clone();
        searchResultDaoConfig.initIdentityScope(type);

        moviesLatestDaoConfig = daoConfigMap.get(MoviesLatestDao.class).clone();
        moviesLatestDaoConfig.initIdentityScope(type);

        appInitDaoConfig = daoConfigMap.get(AppInitDao.class).clone();
        appInitDaoConfig.initIdentityScope(type);

        // DAOs are built after the config pass because each one takes its already-scoped config.
        // Passing this ties each DAO to the session.
        urlRequestDao = new UrlRequestDao(urlRequestDaoConfig, this);
        testTableDao = new TestTableDao(testTableDaoConfig, this);
        playListDao = new PlayListDao(playListDaoConfig, this);
        playSongDao = new PlaySongDao(playSongDaoConfig, this);
        songsByMovieDao = new SongsByMovieDao(songsByMovieDaoConfig, this);
        moviesByCategoryDao = new MoviesByCategoryDao(moviesByCategoryDaoConfig, this);
        songsLatestDao = new SongsLatestDao(songsLatestDaoConfig, this);
        moviesByYearDao = new MoviesByYearDao(moviesByYearDaoConfig, this);
        yearDetailDao = new YearDetailDao(yearDetailDaoConfig, this);
        adItemDao = new AdItemDao(adItemDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        searchResultDao = new SearchResultDao(searchResultDaoConfig, this);
        moviesLatestDao = new MoviesLatestDao(moviesLatestDaoConfig, this);
        appInitDao = new AppInitDao(appInitDaoConfig, this);

        // Registration maps each entity class to its DAO; for example, AdItem resolves to
        // adItemDao.
        registerDao(UrlRequest.class, urlRequestDao);
        registerDao(TestTable.class, testTableDao);
        registerDao(PlayList.class, playListDao);
        registerDao(PlaySong.class, playSongDao);
        registerDao(SongsByMovie.class, songsByMovieDao);
        registerDao(MoviesByCategory.class, moviesByCategoryDao);
        registerDao(SongsLatest.class, songsLatestDao);
        registerDao(MoviesByYear.class, moviesByYearDao);
        registerDao(YearDetail.class, yearDetailDao);
        registerDao(AdItem.class, adItemDao);
        registerDao(Category.class, categoryDao);
        registerDao(SearchResult.class, searchResultDao);
        registerDao(MoviesLatest.class, moviesLatestDao);
        registerDao(AppInit.class, appInitDao);
    }

    /**
     * Drops cached entities from all fourteen identity scopes, so later loads go back to the
     * database. Stored rows are unchanged.
     */
    public void clear() {
        urlRequestDaoConfig.clearIdentityScope();
        testTableDaoConfig.clearIdentityScope();
        playListDaoConfig.clearIdentityScope();
        playSongDaoConfig.clearIdentityScope();
        songsByMovieDaoConfig.clearIdentityScope();
        moviesByCategoryDaoConfig.clearIdentityScope();
        songsLatestDaoConfig.clearIdentityScope();
        moviesByYearDaoConfig.clearIdentityScope();
        yearDetailDaoConfig.clearIdentityScope();
        adItemDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        searchResultDaoConfig.clearIdentityScope();
        moviesLatestDaoConfig.clearIdentityScope();
        appInitDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance on every call.
     */
    public UrlRequestDao getUrlRequestDao() {
        return urlRequestDao;
    }

    public TestTableDao getTestTableDao() {
        return testTableDao;
    }

    public PlayListDao getPlayListDao() {
        return playListDao;
    }

    public PlaySongDao getPlaySongDao() {
        return playSongDao;
    }

    public SongsByMovieDao getSongsByMovieDao() {
        return songsByMovieDao;
    }

    public MoviesByCategoryDao getMoviesByCategoryDao() {
        return moviesByCategoryDao;
    }

    public SongsLatestDao getSongsLatestDao() {
        return songsLatestDao;
    }

    public MoviesByYearDao getMoviesByYearDao() {
        return moviesByYearDao;
    }

    public YearDetailDao getYearDetailDao() {
        return yearDetailDao;
    }

    public AdItemDao getAdItemDao() {
        return adItemDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public SearchResultDao getSearchResultDao() {
        return searchResultDao;
    }

    public MoviesLatestDao getMoviesLatestDao() {
        return moviesLatestDao;
    }

    public AppInitDao getAppInitDao() {
        return appInitDao;
    }

}

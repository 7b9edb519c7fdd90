/*
 * Pairs read and clear methods for the locally cached search results, latest songs, songs per
 * movie, latest movies, years and movies by year. Each clear method deletes every row of its
 * table. Songs per movie have no clear method here; InitDao.clearAllTables empties that table.
 */
package com.peldato.tamilsongs.db.dao;

import android.app.Activity;

import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.models.MoviesByYear;
import com.peldato.tamilsongs.models.MoviesByYearDao;
import com.peldato.tamilsongs.models.MoviesLatest;
import com.peldato.tamilsongs.models.SearchResult;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.models.SongsByMovieDao;
import com.peldato.tamilsongs.models.SongsLatest;
import com.peldato.tamilsongs.models.YearDetail;
import com.peldato.tamilsongs.models.YearDetailDao;

import java.util.List;

public class CommonDao extends DBManager{

    private Activity mActivity;

    public CommonDao(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    public List<SearchResult> getSearchResultSongs(){
        return getAppDaoSession().getSearchResultDao().loadAll();
    }

    public void clearSearchResult(){
        getAppDaoSession().getSearchResultDao().deleteAll();
    }

    public List<SongsLatest> getLatestSongs(){
        return getAppDaoSession().getSongsLatestDao().loadAll();
    }

    public void clearLatestSongs(){
        getAppDaoSession().getSongsLatestDao().deleteAll();
    }

    /**
     * Only rows whose movieId equals the argument are returned, so songs stored for other movies
     * stay in the table.
     */
    public List<SongsByMovie> getMovieSongs(String movieId){
        return getAppDaoSession().getSongsByMovieDao().queryBuilder()
                .where(SongsByMovieDao.Properties.MovieId.eq(movieId))
                .list();
    }

    public List<MoviesLatest>  getLatestMovies(){
        return getAppDaoSession().getMoviesLatestDao().loadAll();
    }

    public void clearLatestMovies(){
        getAppDaoSession().getMoviesLatestDao().deleteAll();
    }

    /**
     * Sorted by the Year property in descending order, unlike the other loaders, which return rows
     * unsorted.
     */
    public List<YearDetail>  getYearsList(){
        return getAppDaoSession().getYearDetailDao().queryBuilder().orderDesc(YearDetailDao.Properties.Year).list();
    }

    public void clearYearsList(){
        getAppDaoSession().getYearDetailDao().deleteAll();
    }

    /**
     * Filters on movieYear equal to the given string.
     */
    public List<MoviesByYear>  getMoviesByYear(String year){
        return getAppDaoSession().getMoviesByYearDao().queryBuilder().where(MoviesByYearDao.Properties.MovieYear.eq(year)).list();
    }

    /**
     * Deletes movies for every year, not only one.
     */
    public void clearMoviesByYear(){
        getAppDaoSession().getMoviesByYearDao().deleteAll();
    }

}

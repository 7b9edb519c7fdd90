/*
 * Retrofit interface for the song service. Each method is a GET whose fixed role query selects the
 * server action, with other parameters added through @Query. Callers execute or enqueue the
 * returned Call. Init returns a single InitVO wrapper, and every other method returns a list
 * wrapper of the named model.
 */
package com.peldato.tamilsongs.api;

import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.modal.ServiceResponseSingle;
import com.peldato.tamilsongs.models.Category;
import com.peldato.tamilsongs.models.InitVO;
import com.peldato.tamilsongs.models.MoviesByCategory;
import com.peldato.tamilsongs.models.MoviesByYear;
import com.peldato.tamilsongs.models.MoviesLatest;
import com.peldato.tamilsongs.models.SearchResult;
import com.peldato.tamilsongs.models.SongsByMovie;
import com.peldato.tamilsongs.models.SongsLatest;
import com.peldato.tamilsongs.models.YearDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HttpInterface {

    /**
     * Only this call uses the init/ path. It sends the installed version code and package name,
     * and the reply is stored by InitDao.saveInitData.
     */
    @GET("init/?role=android_init")
    Call<ServiceResponseSingle<InitVO>> getAppInit(@Query("app_ver") int currentAppVer, @Query("app_pack") String currentPackName);

    @GET("?role=get_cats_qq")
    Call<ServiceResponse<Category>> getMainCategories(@Query("page_no") int pageNo);

    @GET("?role=get_sub_cats_qq")
    Call<ServiceResponse<Category>> getSubCategories(@Query("cat_id") String catId, @Query("page_no") int pageNo);

    @GET("?role=get_cat_movies_qq")
    Call<ServiceResponse<MoviesByCategory>> getCatMovies(@Query("cat_id") String catId, @Query("page_no") int pageNo);

    /**
     * Takes no page number, so the whole song list for a movie comes in one response.
     */
    @GET("?role=get_mp3s_by_movie")
    Call<ServiceResponse<SongsByMovie>> getMovieSongs(@Query("movie_id") String movieId);

    @GET("?role=get_mp3s_by_search")
    Call<ServiceResponse<SearchResult>> fetchMp3sBySearch(@Query("page_no") int pageNo, @Query("qry") String qry);

    @GET("?role=get_latest_songs_list")
    Call<ServiceResponse<SongsLatest>> getLatestSongsList(@Query("page_no") int pageNo);


    @GET("?role=get_movie_by_year")
    Call<ServiceResponse<MoviesByYear>> getMoviesByYear(@Query("year") String year, @Query("page_no") int pageNo);

    /**
     * Takes no parameters, and the result is read back newest first by CommonDao.getYearsList.
     */
    @GET("?role=get_years_list")
    Call<ServiceResponse<YearDetail>> getYearsList();

    @GET("?role=get_new_movies")
    Call<ServiceResponse<MoviesLatest>> getNewMovies(@Query("page_no") int pageNo);


}

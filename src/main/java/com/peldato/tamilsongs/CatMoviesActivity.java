/*
 * Startup empties the stored category rows, binds the adapter to the empty table, and then loads
 * page 1 if online or shows the retry view if not. Every page request goes through loadCatMovies,
 * whether it comes from the first load, the retry button or the scroll listener. That method shows
 * the spinner and enqueues the call; on success it writes the rows to the database and refills the
 * adapter from it. The table is the one source of the list, so both the adapter and the scroll
 * listener's item count grow with what has been stored. A failure on page 1 hides the list behind
 * the retry view, while a later failure only hides the spinner.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.adapter.MoviesByCategoryAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CatDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.MoviesByCategory;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the movies of one category, passed in as the "category_id" extra. Pages come from the API,
 * are stored in the local database and are shown by re-querying that database. Tapping a movie is
 * handled by MoviesByCategoryAdapter, which opens its songs.
 */
public class CatMoviesActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private Button btnRetry;
    private View containerLayout,loadingLayout,noInternetRetry;
    private CatDao catDao;
    private MoviesByCategoryAdapter moviesByCategoryAdapter;
    /**
     * Category id sent with every page request; it is read once from the intent in onCreate and
     * stays null when the extra is absent.
     */
    private String globalCatId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView( R.layout.movies_list_by_year_activity);
        Intent i = getIntent();
        globalCatId = i.getStringExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID);
        initToolBar(i.getStringExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE));
        GeneralMethods.setStatusBarColor(this);
        catDao = new CatDao(this);
        loadingLayout = findViewById(R.id.loadingLayout);loadingLayout.setVisibility(View.GONE);
        noInternetRetry = findViewById(R.id.no_internet_layout);noInternetRetry.setVisibility(View.GONE);
        containerLayout = findViewById(R.id.containerLayout);
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The listener counts the adapter's rows, so its page number follows the rows stored, not
        // how many requests were made.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            // Left empty because onLoadByPagination does the loading, and that method derives the
            // page from the row count.
            @Override
            public void onLoadMore(int current_page) {

            }

            @Override
            public void onLoadByPagination(int pagination_no) {
                // The listener has already marked itself loading, so a missing connection here
                // leaves paging stopped until the row count grows.
                if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                    loadCatMovies(pagination_no);
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnRetry = findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                    noInternetRetry.setVisibility(View.GONE);
                    // Retry always starts over at page 1, so a second failure brings back the
                    // retry view.
                    loadCatMovies(1);
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_LONG).show();
                    noInternetRetry.setVisibility(View.VISIBLE);
                }
            }
        });

        // CatDao.getCatMovies reads the whole table, whatever the category. The table is cleared
        // before the adapter reads it, so the list shows only this category's pages fetched during
        // this visit.
        catDao.getAppDaoSession().getMoviesByCategoryDao().deleteAll();
        // The adapter starts from the just-emptied table, so the list is blank until page 1
        // arrives.
        moviesByCategoryAdapter = new MoviesByCategoryAdapter(this,catDao.getCatMovies());
        recyclerView.setAdapter(moviesByCategoryAdapter);
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            loadCatMovies(1);
        }else{
            noInternetRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate after setContentView, because it looks up the toolbar in the inflated
     * layout; the back arrow behaves like the system back button.
     */
    public void initToolBar(String title) {
        // initiate tool bar and set the click function for back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty or missing title leaves the toolbar's own title in place.
        if (!StringUtil.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon( R.drawable.back_white );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * pageNo is final so the callback can decide later whether a failure was on the first page.
     */
    public void loadCatMovies(final int pageNo){
        // A new HttpInterface is created for each page, while ApiClient hands back its cached
        // Retrofit.
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<MoviesByCategory>> call = api.getCatMovies(globalCatId,pageNo);

        // Shows the spinner before the request. Every response and failure path hides it again.
        class Helper{
            void preExecute(){
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute(){
                loadingLayout.setVisibility(View.GONE);
            }
        }

        final Helper h = new Helper();

        Callback<ServiceResponse<MoviesByCategory>> callback = new Callback<ServiceResponse<MoviesByCategory>>(){
            @Override
            public void onResponse(Call<ServiceResponse<MoviesByCategory>> call, Response<ServiceResponse<MoviesByCategory>> response){
                // On success the spinner is hidden by setInternetFailure(false) below rather than
                // by postExecute.
                if(StaticUtilites.isResponseSuccess(response)){
                    List<MoviesByCategory> list = response.body().getList();
                    if(list != null){
                        // insertOrReplace overwrites rows with the same key, so a page fetched
                        // twice does not produce duplicate entries.
                        catDao.getAppDaoSession().getMoviesByCategoryDao().insertOrReplaceInTx( list );
                    }
                    // The adapter is refilled from the database, not from the response, so it
                    // shows every page stored so far.
                    moviesByCategoryAdapter.refreshData(catDao.getCatMovies());
                    // Also brings the list back after a retry from the retry screen.
                    setInternetFailure(false);
                }else{
                    h.postExecute();
                    // Only a failed first page switches to the retry screen. A failed later page
                    // just hides the spinner and keeps the rows already shown.
                    if(pageNo == 1){
                        setInternetFailure(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<MoviesByCategory>> call, Throwable t){
                t.printStackTrace();
                h.postExecute();
                if(pageNo == 1){
                    setInternetFailure(true);
                }
            }
        };

        // Connectivity is checked again here because the pagination path can call this method
        // directly.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            h.preExecute();
            // enqueue returns at once; the callback runs later on the main thread, as ApiClient
            // sets up, so it can change the views directly.
            call.enqueue(callback);
        }else{
            // No request is made and no spinner shown, so the screen keeps whatever rows it
            // already had.
            h.postExecute();
            Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches between the list and the retry view, and both branches hide the spinner, so callers
     * need not call postExecute first. Example: a failed page 1 calls it with true and only the
     * retry view shows; the next successful page calls it with false and the list returns.
     */
    private void setInternetFailure(boolean show){
        if(show){
            loadingLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            noInternetRetry.setVisibility(View.VISIBLE);
        }else{
            loadingLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            noInternetRetry.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows the movies for one year, taken from the launching intent, as a list filled from the local
 * database. Pages of movies are fetched over the network and saved into the database. After each
 * response, the adapter is reloaded from the database rather than from the response. Scrolling
 * asks for further pages, and a failed first page swaps the list for a retry view.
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

import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.adapter.MoviesByYearAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.MoviesByYear;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviesByYearActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private Button btnRetry;
    private View containerLayout,loadingLayout,noInternetRetry;
    private CommonDao commonDAO;
    private MoviesByYearAdapter moviesByYearAdapter;
    /**
     * globalYear is the year key sent to the API and used for database queries; if it is null,
     * fetched rows are still saved but the list is never refreshed.
     */
    private String globalYear = null,actionBartitle=null;
    private LaunchCountManager launchCountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView( R.layout.movies_list_by_year_activity);
        // Must run before the title is set below, because getSupportActionBar returns the toolbar
        // only after setSupportActionBar.
        initToolBar();
        GeneralMethods.setStatusBarColor(this);
        commonDAO = new CommonDao(this);
        launchCountManager = new LaunchCountManager(getApplicationContext());
        Intent i = getIntent();
        globalYear = i.getStringExtra(CommonUtilities.APP_KEY_MOVIE_YEAR);
        actionBartitle = i.getStringExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE);
        // A missing or empty title from the intent keeps the "Search" title set in initToolBar.
        if(actionBartitle != null && actionBartitle.length() > 0){getSupportActionBar().setTitle(actionBartitle);}
        loadingLayout = findViewById(R.id.loadingLayout);loadingLayout.setVisibility(View.GONE);
        noInternetRetry = findViewById(R.id.no_internet_layout);noInternetRetry.setVisibility(View.GONE);
        containerLayout = findViewById(R.id.containerLayout);
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Only the pagination callback loads data; onLoadMore is left empty.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {

            }

            @Override
            public void onLoadByPagination(int pagination_no) {
                if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                    loadTempMovies(pagination_no);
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
                    loadTempMovies(1);
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_LONG).show();
                    noInternetRetry.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs before the adapter's first database read, so rows from earlier visits are cleared
        // before they reach the list.
        commonDAO.clearMoviesByYear();
        moviesByYearAdapter = new MoviesByYearAdapter(this,commonDAO.getMoviesByYear(globalYear));
        recyclerView.setAdapter(moviesByYearAdapter);
        // Page 1 is requested only when online; otherwise the retry view is shown, and its button
        // requests page 1 again.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            loadTempMovies(1);
        }else{
            noInternetRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    public void initToolBar() {
        // initiate tool bar and set the click function for back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon( R.drawable.back_white );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(); // This will tell your app what to do with the click on the menu
            }
        });
    }
	
	/**
	 * Sends one page request for globalYear and shows the loading view while the request is in
	 * flight; results go to the database, not straight to the adapter.
	 */
	public void loadTempMovies(final int pageNo){
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<MoviesByYear>> call = api.getMoviesByYear(globalYear,pageNo);

        // A local class that only toggles the loading view before and after the request.
        class Helper{
            void preExecute(){
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute(){
                loadingLayout.setVisibility(View.GONE);
            }
        }

        final Helper h = new Helper();

        Callback<ServiceResponse<MoviesByYear>> callback = new Callback<ServiceResponse<MoviesByYear>>(){
            @Override
            public void onResponse(Call<ServiceResponse<MoviesByYear>> call, Response<ServiceResponse<MoviesByYear>> response){
                // On success, the list is written into the database and then re-read for the year,
                // so the adapter shows every page stored so far, not just this page.
                if(StaticUtilites.isResponseSuccess(response)){
                    List<MoviesByYear> list = response.body().getList();
                    if(list != null){
                        // insertOrReplaceInTx writes the whole page in one transaction, replacing
                        // rows whose keys already exist, so a page fetched twice does not add
                        // duplicate rows.
                        commonDAO.getAppDaoSession().getMoviesByYearDao().insertOrReplaceInTx( list );
                    }
                    if(moviesByYearAdapter != null && globalYear != null){
                        moviesByYearAdapter.refreshData(commonDAO.getMoviesByYear(globalYear));
                    }
                    setInternetFailure(false);
                    h.postExecute();
                }else{
                    h.postExecute();
                    // Only a failed first page replaces the list with the retry view; a failed
                    // later page just hides the loading view and keeps the rows already shown.
                    if(pageNo == 1){
                        setInternetFailure(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<MoviesByYear>> call, Throwable t){
                t.printStackTrace();
                h.postExecute();
                if(pageNo == 1){
                    setInternetFailure(true);
                }
            }
        };

        // Connectivity is checked again here, even after callers have checked it, so a connection
        // lost in between only shows a toast and starts no request.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            h.preExecute();
            call.enqueue(callback);
        }else{
            h.postExecute();
            Toast.makeText(getApplicationContext(),"No Internet Connection!",Toast.LENGTH_LONG).show();
        }
    }
	

    /**
     * true hides both the list and the loading view and shows retry; false shows the list and
     * hides both retry and loading.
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

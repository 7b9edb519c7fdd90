/*
 * Shows the newest movies in a two-column grid backed by a local table read through CommonDao, and
 * opens a movie's song list when one is tapped. Pages come from the server through the Retrofit
 * HttpInterface and are written with insertOrReplaceInTx; the adapter is then refreshed with the
 * whole table. If page 1 was not fetched in the last 6 hours, onActivityCreated clears the table
 * so initialLoading fetches it again. Further pages load as the endless-scroll listener reports
 * them. A tap checks the position against the adapter's list, asks the host MainActivity for an
 * interstitial and starts SongsFromMovieActivity with the movie's ID, name and image URL.
 */
package com.peldato.tamilsongs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.MainActivity;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.SongsFromMovieActivity;
import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.LatestMoviesAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.MoviesLatest;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNewMovies extends Fragment {

    private RecyclerView recyclerView;

    private LatestMoviesAdapter movieAdapter;
    /**
     * Keeps the time of the last page-1 fetch, which decides whether the cached movies expire.
     */
    private URLRequestManager urlRequestDateManager;
    private LaunchCountManager launchCountManager;
    private CommonDao commonDAO;

    private Button btnRetry;
    private View noInternetRetry;
    private View loadingLayout;
    private View containerLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlRequestDateManager = new URLRequestManager(getActivity());
        launchCountManager = new LaunchCountManager(getActivity());
        commonDAO = new CommonDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout with the grid, a loading overlay, a no-internet retry view and a content
        // container.
        View v = inflater.inflate(R.layout.layout_gridview_with_ad, container, false);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);
        noInternetRetry = v.findViewById(R.id.no_internet_layout);
        noInternetRetry.setVisibility(View.GONE);
        containerLayout = v.findViewById(R.id.containerLayout);


        recyclerView = v.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
            }

            @Override
            public void onLoadByPagination(int pagination_no) {
                if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                    loadNewMovies(pagination_no);
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The touch listener turns taps into adapter positions handled by
        // getListItemClickListener.
        recyclerView.addOnItemTouchListener(getListItemClickListener());
        btnRetry = v.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialLoading();
            }
        });

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For example, page 1 fetched 5 hours ago keeps the cache; after 7 hours the rows are
        // cleared and page 1 is fetched again.
        if (!urlRequestDateManager.isRequestedWithin6Hours(URLRequestManager.STATIC_URL.URL_NEW_MOVIES_PAGE_1)) {
            // Refresh request after 6 Hours
            commonDAO.clearLatestMovies();
        }
        // Starts with the cached movies so the grid fills at once.
        movieAdapter = new LatestMoviesAdapter(getActivity(), commonDAO.getLatestMovies());
        recyclerView.setAdapter(movieAdapter);

        initialLoading();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built once in onCreateView; onClick reads movieAdapter at tap time, so it sees the latest
     * list after any refresh.
     */
    private RecyclerTouchListener getListItemClickListener() {
        return new RecyclerTouchListener(getActivity(),
                recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                List<MoviesLatest> itemList = movieAdapter.getList();
                // Rejects a missing list, a negative position, or a position at or past the end;
                // for example, with 10 movies, positions 0 to 9 are accepted and 10 shows "Not
                // Exist".
                if (itemList == null || itemList.size() <= position || position<0) {
                    Toast.makeText(getActivity(),"Not Exist",Toast.LENGTH_LONG).show();
                    return;
                }
                MoviesLatest mItem = itemList.get(position);
                String movieId = mItem.getMovieId();
                String movieName = mItem.getMovieName();

                Intent i = new Intent(getActivity(),SongsFromMovieActivity.class);
                i.putExtra(CommonUtilities.APP_KEY_MOVIE_ID, movieId);
                i.putExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE, "" + movieName);
                i.putExtra(CommonUtilities.INTENT_KEYS.I_KEY_IMAGE_URL,mItem.getImgUrl());
                // Asks the host for an interstitial before the movie screen starts.
                showInterstitial();
                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    /**
     * Fetches one page asynchronously; on success the page is stored and the adapter reloads the
     * full table.
     */
    public void loadNewMovies(final int pageNo) {
        /*
        * Create Request Object
        *
        */

        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<MoviesLatest>> call = api.getNewMovies(pageNo);

        // Groups showing and hiding the spinner for the callback and for the offline branch.
        class Helper{
            void preExecute(){
                loadingLayout.setVisibility(View.VISIBLE);
            }
            void postExecute(){
                loadingLayout.setVisibility(View.GONE);
            }
        }
        final Helper h = new Helper();
        Callback<ServiceResponse<MoviesLatest>> callback = new Callback<ServiceResponse<MoviesLatest>>() {
            @Override
            public void onResponse(Call<ServiceResponse<MoviesLatest>> call, Response<ServiceResponse<MoviesLatest>> response) {
                if (!StaticUtilites.isResponseSuccess(response)) {
                    /*
                    * Response error or getting null List
                    *
                    * */
                    h.postExecute();
                    // The fragment may be detached by the time the response arrives, so the toast
                    // is skipped when there is no activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "No Result!", Toast.LENGTH_SHORT).show();
                } else {
                /*
                * Successfully received data from Server
                *
                * */
                    List<MoviesLatest> list = response.body().getList();
                    if (list != null) {
                        // Rows with an existing key are replaced, so fetching a page again does
                        // not add duplicate movies.
                        commonDAO.getAppDaoSession().getMoviesLatestDao().insertOrReplaceInTx(list);
                    }
                    if(movieAdapter!=null){
                        // Passes the whole table, not just this page, so the grid shows every page
                        // fetched so far.
                        movieAdapter.refreshData(commonDAO.getLatestMovies());
                    }
                    if(pageNo==1){
                        // Only page 1 renews the timestamp, so the 6-hour window runs from the
                        // last page-1 fetch.
                        urlRequestDateManager.setUrlDate(URLRequestManager.STATIC_URL.URL_NEW_MOVIES_PAGE_1);
                    }
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<MoviesLatest>> call, Throwable t) {
                t.printStackTrace();
                h.postExecute();
            }
        };

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The spinner is shown only when a request is sent; both callbacks hide it again.
            h.preExecute();
            call.enqueue(callback);
        } else {
            h.postExecute();
            Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With a connection, fetches page 1 only if the table is empty and shows the content; without
     * one, shows the retry view instead.
     */
    private void initialLoading() {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if(commonDAO.getLatestMovies().size()==0){
                loadNewMovies(1);
            }
            noInternetRetry.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        } else {
            noInternetRetry.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        // Only writes a log line.
        Log.i("**Ad**","Show banners");
    }

    /**
     * The host activity must be MainActivity; with any other host this cast throws
     * ClassCastException.
     */
    private void showInterstitial() {
        ((MainActivity)getActivity()).showFullScreenFromOutside();
    }

}

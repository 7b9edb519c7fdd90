/*
 * Shows the latest songs in a vertical RecyclerView, backed by a local table read through
 * CommonDao. Pages come from the server through the Retrofit HttpInterface, are written with
 * insertOrReplaceInTx, and then the adapter's list is replaced with the whole table, so pages add
 * up. In onActivityCreated the table is cleared when page 1 was not fetched in the last 24 hours,
 * so initialLoading finds it empty and fetches page 1. Later pages are requested when the
 * endless-scroll listener reports a page number. Without a connection the retry layout replaces
 * the content, and the retry button runs initialLoading again.
 */
package com.peldato.tamilsongs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.LatestSongsAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.library.MyDownloadManager;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.SongsLatest;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLatestSongs extends Fragment {

    private RecyclerView recyclerView;
    private Button btnRetry;
    private View noInternetRetry;
    /**
     * Spinner shown only while a request is in flight.
     */
    private View loadingLayout;
    /**
     * Shown in place of noInternetRetry whenever a connection is detected; the two are never
     * visible together after initialLoading.
     */
    private View containerLayout;

    private LatestSongsAdapter latestSongsAdapter;
    private URLRequestManager urlRequestManager;
    private MyDownloadManager myDownloadManager;
    private CommonDao commonDAO;


    /**
     * Set true the first time the fragment is visible to the user.
     */
    private boolean _hasLoadedOnce = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the time of the last page-1 fetch, which decides whether the cached songs expire.
        urlRequestManager = new URLRequestManager(getActivity());
        myDownloadManager = new MyDownloadManager(getActivity());
        commonDAO = new CommonDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_listview_only, container, false);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        // Both overlays start hidden; initialLoading and loadLatestSongs switch them.
        loadingLayout.setVisibility(View.GONE);
        noInternetRetry = v.findViewById(R.id.no_internet_layout);
        noInternetRetry.setVisibility(View.GONE);
        containerLayout = v.findViewById(R.id.containerLayout);

        recyclerView = v.findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

            }

            @Override
            public void onLoadByPagination(int pagination_no) {

                if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                    loadLatestSongs(pagination_no);
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                }

            }
        });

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

        // For example, if page 1 was fetched at 10:00 and the screen opens at 09:00 the next day
        // (23 hours), the cache is kept; at 11:00 (25 hours) the rows are cleared.
        if (!urlRequestManager.isRequestedWithin24Hours(URLRequestManager.STATIC_URL.URL_LATEST_TRACKS_PAGE_1)) {
            // Refresh request after 24 Hours
            commonDAO.clearLatestSongs();
        }


        // Starts with whatever songs are cached, so the list shows at once before any request.
        latestSongsAdapter = new LatestSongsAdapter(getActivity(), commonDAO.getLatestSongs());
        // Add Adapter to list
        recyclerView.setAdapter(latestSongsAdapter);

        initialLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible() && isVisibleToUser) {
            if (!_hasLoadedOnce) { // execute only once when visible
                _hasLoadedOnce = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one page asynchronously; the callbacks run on the main thread under Retrofit on
     * Android, so they can change views and the adapter directly.
     */
    public void loadLatestSongs(final int pageNo) {
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<SongsLatest>> call = api.getLatestSongsList(pageNo);

        // Groups showing and hiding the spinner for the callback and for the offline branch.
        class Helper {
            void preExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute(){
                loadingLayout.setVisibility(View.GONE);
            }
        }
        final Helper h = new Helper();

        Callback<ServiceResponse<SongsLatest>> callback = new Callback<ServiceResponse<SongsLatest>>() {
            @Override
            public void onResponse(Call<ServiceResponse<SongsLatest>> call, Response<ServiceResponse<SongsLatest>> response) {

                // An unsuccessful or empty response only hides the spinner; the cached list stays
                // as it was.
                if (!StaticUtilites.isResponseSuccess(response)) {
                    /*
                    * List is empty or server Side Error
                    *
                    * */
                    h.postExecute();
                } else {
                    /*
                    * Successfully received data from Server
                    *
                    * */
                    List<SongsLatest> list = response.body().getList();
                    if (list != null) {
                        // Rows with an existing key are replaced, so fetching the same page again
                        // updates those rows rather than adding copies.
                        commonDAO.getAppDaoSession().getSongsLatestDao().insertOrReplaceInTx(list);
                    }
                    if (latestSongsAdapter != null) {
                        // Reloads every stored song, not just this page, so the list grows page by
                        // page.
                        latestSongsAdapter.setList(commonDAO.getLatestSongs());
                        latestSongsAdapter.notifyDataSetChanged();
                    }
                    if (pageNo == 1) {
                        // Only page 1 renews the timestamp, so the 24-hour window runs from the
                        // last page-1 fetch.
                        urlRequestManager.setUrlDate(URLRequestManager.STATIC_URL.URL_LATEST_TRACKS_PAGE_1);
                    }
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<SongsLatest>> call, Throwable t) {
                t.printStackTrace();
                h.postExecute();
            }
        };

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The spinner is shown only when a request is actually sent, so it is always matched
            // by a postExecute in a callback.
            h.preExecute();
            call.enqueue(callback);

        } else {
            h.postExecute();
            Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches page 1 only when the table is empty; otherwise the cached rows are shown without a
     * request.
     */
    private void initialLoading() {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if(commonDAO.getLatestSongs().size()==0){
                loadLatestSongs(1);
            }
            noInternetRetry.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        } else {
            noInternetRetry.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
    }

}

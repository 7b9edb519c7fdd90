/*
 * Shows a two-column grid of years read from a local cache, fetches the list from the server when
 * the cache is empty, and opens a per-year movie screen when an item is tapped. onCreate builds
 * the managers, and onCreateView wires the grid, the retry button and the loading and no-internet
 * views. onActivityCreated then clears the cached years if the last request falls outside the
 * 24-hour window, and builds the adapter from the cache. The first visibility hint after the view
 * is attached runs initialLoading. loadYearsList stores the server result, reloads the adapter
 * from the database and records the request time.
 */
package com.peldato.tamilsongs.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.MainActivity;
import com.peldato.tamilsongs.MoviesByYearActivity;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.actions.LaunchCountManager;
import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.YearListAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.YearDetail;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentYearsMovies extends Fragment {
    /**
     * Built in onActivityCreated from the cached years; the click handler and the network callback
     * both read it, so they rely on that step having run first.
     */
    private YearListAdapter yearListAdapter;
    // set to true the first time the fragment becomes visible
    private boolean _hasLoadedOnce = false;

    private RecyclerView recyclerView;
    private CommonDao commonDAO;
    private URLRequestManager urlRequestManager;
    private LaunchCountManager launchCountManager;

    /**
     * The host activity when it is a MainActivity: set in onAttach and cleared in onDetach, then
     * used as the intent context and for the interstitial.
     */
    private MainActivity mainActivityCallback;

    /**
     * initialLoading shows either the container or the no-internet layout, never both; the loading
     * layout is visible only while a request is in flight.
     */
    private View loadingLayout, noInternetRetry, containerLayout;
    private Button btnRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchCountManager = new LaunchCountManager(getActivity());
        urlRequestManager = new URLRequestManager(getActivity());
        commonDAO = new CommonDao(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_gridview_with_ad, container, false);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        // Both overlays start hidden, and initialLoading decides which one appears.
        loadingLayout.setVisibility(View.GONE);
        noInternetRetry = v.findViewById(R.id.no_internet_layout);
        noInternetRetry.setVisibility(View.GONE);
        containerLayout = v.findViewById(R.id.containerLayout);
        recyclerView = v.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        //Two columns list
        RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 2);  // If it is 1 just one column
        recyclerView.setLayoutManager(layoutManager);
        // Taps are detected by a touch listener on the grid rather than by the adapter's views.
        recyclerView.addOnItemTouchListener(getListItemClickListener());

        btnRetry = v.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Retry repeats the connectivity check and fetches only if the cache is still
                // empty.
                initialLoading();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If it is more than 24 hours, remove the data from list and update the data from new one.
        // Clearing happens before the adapter is built, so the adapter starts empty and
        // initialLoading then sees size 0 and fetches again.
        if (!urlRequestManager.isRequestedWithin24Hours(URLRequestManager.STATIC_URL.URL_YEARS_LIST)) {
            commonDAO.clearYearsList();
        }
        yearListAdapter = new YearListAdapter(getActivity(), commonDAO.getYearsList());
        recyclerView.setAdapter(yearListAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so an earlier hint does nothing and
        // leaves the flag unset; once the flag is set, later visibility changes skip the load.
        if (isVisible() && isVisibleToUser && !_hasLoadedOnce) {
            _hasLoadedOnce = true;
            initialLoading();

            // The banner is attempted only when online and the launch counter allows ads.
            if (ConnectionDetector.isConnectingToInternet(getActivity()) && launchCountManager.canShowAds()) {
                showBanner();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // When the context is not a MainActivity the callback stays null, and showInterstitial
            // falls back to getActivity() when that is a MainActivity.
            mainActivityCallback = (MainActivity.class.isAssignableFrom(context.getClass())
                    ? (MainActivity) context : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach, taps fall back to getActivity() for the intent context.
        mainActivityCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RecyclerTouchListener getListItemClickListener() {
        return new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // Navigation runs 250 ms later on the main thread, so the fragment may have
                // detached in the meantime; the null check below covers that.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing opens once the fragment has left its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        List<YearDetail> list = yearListAdapter.getList();
                        // The position is checked against the current list because the data can be
                        // refreshed between the tap and the delayed run; for example, a tap at
                        // position 5 after the list shrank to 3 items shows the toast instead.
                        if (list != null && list.size() > position && position >= 0) {

                            YearDetail mItem = list.get(position);
                            String movieYear = mItem.getYear();

                            Intent i;
                            if (mainActivityCallback != null)
                                i = new Intent(mainActivityCallback, MoviesByYearActivity.class);
                            else
                                i = new Intent(getActivity(), MoviesByYearActivity.class);
                            i.putExtra(CommonUtilities.APP_KEY_MOVIE_YEAR, movieYear);
                            // The title is the year plus a fixed suffix, so 2015 gives "2015
                            // Movies Songs ".
                            i.putExtra(CommonUtilities.APP_TAG_ACTIONBAR_TITLE, movieYear + " Movies Songs ");

                            // The interstitial is requested before the year screen starts.
                            showInterstitial();

                            startActivity(i);
                        } else {
                            Toast.makeText(getActivity(), "Not Exist", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 250);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    /**
     * Fetches the years list with Retrofit. On success it upserts the rows in one transaction,
     * reloads the adapter from the database rather than from the response, and stamps the request
     * time that onActivityCreated checks against the 24-hour window.
     */
    public void loadYearsList() {
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<YearDetail>> call = api.getYearsList();

        // Keeps the show and hide of the loading view in one place for every callback path.
        class Helper {
            void preExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute() {
                loadingLayout.setVisibility(View.GONE);
            }
        }
        final Helper h = new Helper();

        Callback<ServiceResponse<YearDetail>> callback = new Callback<ServiceResponse<YearDetail>>() {
            @Override
            public void onResponse(Call<ServiceResponse<YearDetail>> call,
                                   Response<ServiceResponse<YearDetail>> response) {
                // A failed response only hides the loader and shows a toast if the fragment is
                // still attached; the request date is not updated.
                if (!StaticUtilites.isResponseSuccess(response)) {
                    h.postExecute();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "No Result!", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<YearDetail> list = response.body().getList();
                if (list != null) {
                    // insertOrReplace replaces rows whose key already exists, so repeated fetches
                    // do not add duplicates.
                    commonDAO.getAppDaoSession().getYearDetailDao().insertOrReplaceInTx(list);
                }
                yearListAdapter.refreshData(commonDAO.getYearsList());
                urlRequestManager.setUrlDate(URLRequestManager.STATIC_URL.URL_YEARS_LIST);
                h.postExecute();
            }

            @Override
            public void onFailure(Call<ServiceResponse<YearDetail>> call, Throwable t) {
                t.printStackTrace();
                h.postExecute();
            }
        };

        // When offline, nothing is sent and the loader stays hidden.
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            h.preExecute();
            call.enqueue(callback);
        } else {
            h.postExecute();
        }
    }

    /**
     * Fetches only when online and the cache is empty, then shows the grid. When offline it hides
     * the grid and shows the retry layout, whatever the cache holds.
     */
    private void initialLoading() {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // Load from the server only when nothing is cached
            if (commonDAO.getYearsList().size() == 0) {
                loadYearsList();
            }
            noInternetRetry.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        } else {
            noInternetRetry.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
    }

    /**
     * Uses the stored callback first and falls back to the current activity; if neither is a
     * MainActivity, no ad is shown.
     */
    private void showInterstitial() {
        if (mainActivityCallback != null)
            mainActivityCallback.showFullScreenFromOutside();
        else if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).showFullScreenFromOutside();

    }
}

/*
 * Shows the main categories as a scrolling list, cached in the local category table and refreshed
 * from the server. The first load waits until the page first becomes visible to the user (through
 * setUserVisibleHint), not until the fragment is created. If the cache is empty, or it is older
 * than six hours while online, page 1 is downloaded; otherwise the list is drawn from the table.
 * Scrolling fetches further pages, and every response is stored in the table before the list is
 * redrawn from the whole table. Tapping a row opens either the sub-category screen or the movies
 * screen, depending on the row's result type.
 */
package com.peldato.tamilsongs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.CatMoviesActivity;
import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.SubCategoryActivity;
import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.MainCategoryAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CatDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.Category;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCategories extends Fragment {

    private View parentView;
    private RecyclerView recyclerView;
    private CatDao catDao;
    private MainCategoryAdapter mainCategoryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with a null list and gets its data only from refreshRecyclerView.
        mainCategoryAdapter = new MainCategoryAdapter(getActivity(), null);
        catDao = new CatDao(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_category, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the spinner and the retry layout stay hidden until a load actually starts.
        hideAllLoading();
        setupRecyclerview();
        setupRetryButton();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Make sure that we are currently visible and preventing the call before it is loaded once
        if (isVisible() && isVisibleToUser && !_hasLoadedOnce) {
            onVisible();
        }
    }

    /**
     * Set by onVisible and never cleared, so showing the page again does not reload it.
     */
    private boolean _hasLoadedOnce = false;

    private void onVisible() {
        _hasLoadedOnce = true;

        initializeLoading();
    }

    private void setupRecyclerview() {

        // recyclerview declaration
        recyclerView = parentView.findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mainCategoryAdapter);
        recyclerView.addOnItemTouchListener(getListItemClick());
        // Only onLoadByPagination does any work. It requests the page number the listener passes
        // in when online, and shows a toast when offline.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

            }

            @Override
            public void onLoadByPagination(int pagination_no) {
                if (ConnectionDetector.isConnectingToInternet(getActivity()))
                    loadCategories(pagination_no);
                else Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Decides between cache and network. Example: the table has rows, the device is online, and
     * the page 1 URL was last requested more than six hours ago, so the table is emptied and page
     * 1 is fetched. When offline, the cached rows are shown whatever their age.
     */
    private void initializeLoading() {
        List<Category> list = catDao.getMainCategories();

        URLRequestManager urlRequestManager = new URLRequestManager(getActivity());
        if (list == null || list.size() == 0) {
            // initial load
            loadCategories(1);
        } else {

            if(!ConnectionDetector.isConnectingToInternet(getContext())){
                // load from database if no internet
                refreshRecyclerView();
            }else if (!urlRequestManager.isRequestedWithin6Hours(URLRequestManager.STATIC_URL.URL_MAIN_CATEGORY_1)) {
                // if not requested within last 6 hours
                // delete all categories
                catDao.getAppDaoSession().getCategoryDao().deleteAll();
                loadCategories(1);
            } else {
                // load from database if requested within last 6 hours
                refreshRecyclerView();
            }
        }
    }

    /**
     * Fetches one page asynchronously. The page number decides how failures are shown: page 1
     * shows the retry layout, while later pages leave the current list in place.
     */
    private void loadCategories(final int pageNo) {
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        final Call<ServiceResponse<Category>> call = api.getMainCategories(pageNo);

        // A local class that groups the view-state changes for the start, success and error of
        // this one request.
        class Helper {

            void preExecute(){
                hideAllLoading();
                showBottomLoading();
            }

            void postExecute(){
                hideAllLoading();
            }

            void postError(){
                hideAllLoading();
                showRetryLayout();
            }
        }

        final Helper h = new Helper();

        Callback<ServiceResponse<Category>> callback = new Callback<ServiceResponse<Category>>() {
            @Override
            public void onResponse(Call<ServiceResponse<Category>> call, Response<ServiceResponse<Category>> response) {

                // A failed later page only hides the spinner, so the rows already loaded stay
                // visible without the retry screen.
                if (!StaticUtilites.isResponseSuccess(response)) {
                    if (pageNo == 1) {
                        h.postError();
                    }else {
                        h.postExecute();
                    }
                } else {
                    List<Category> list = response.body().getList();
                    if (list != null) {
                        // Writes the whole page in one transaction. Rows with the same key are
                        // overwritten, so fetching a page again does not duplicate it. A null list
                        // skips the write but still refreshes the view.
                        catDao.getAppDaoSession().getCategoryDao().insertOrReplaceInTx(list);
                    }
                    if (pageNo == 1) {
                        // Only a successful page 1 records the request time that the six-hour
                        // check in initializeLoading reads.
                        new URLRequestManager(getActivity()).setUrlDate(URLRequestManager.STATIC_URL.URL_MAIN_CATEGORY_1);
                    }

                    // Redraws from the whole table rather than from this response, so the list
                    // shows every page fetched so far.
                    refreshRecyclerView();
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<Category>> call, Throwable t) {
                h.postError();
            }
        };

        // When offline, no request is sent. Page 1 shows the retry layout, and later pages show a
        // toast instead.
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            h.preExecute();
            call.enqueue(callback);
        } else {

            if (pageNo == 1) {
                h.postError();
            } else {
                h.postExecute();
                Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void refreshRecyclerView() {
        mainCategoryAdapter.refreshData(catDao.getMainCategories());
    }

    private void setupRetryButton() {
        // retry button
        Button btnRetry = parentView.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retry always starts again from page 1.
                if (ConnectionDetector.isConnectingToInternet(getContext()))
                    loadCategories(1);
                else
                    Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_LONG).show();

            }
        });
    }

    private RecyclerTouchListener getListItemClick() {
        return new RecyclerTouchListener(getContext(), this.recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                List<Category> itemList = mainCategoryAdapter.getList();
                // Guards against a position outside the adapter's current list, for example one
                // reported after the data has changed.
                if (itemList != null && itemList.size() > position && position >= 0) {
                    final Category category = itemList.get(position);

                    // A category without a result type cannot be routed to a screen, so the tap
                    // only shows a message.
                    if (StringUtil.isEmpty(category.getResultType())) {
                        Toast.makeText(getActivity(), "Unable to load at this time!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Opens the next screen after a 200 ms delay. By that time the fragment
                        // may have left its activity, hence the check inside.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() != null) openNextActivity(category);
                            }
                        }, 200);

                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        });
    }

    private void openNextActivity(final Category category) {
        // The result type is compared ignoring case. A type other than SUB or MOVIES opens
        // nothing.
        if (category.getResultType().equalsIgnoreCase(CommonUtilities.RESULT_TYPE.SUB)) {
            Intent i = new Intent(getActivity(), SubCategoryActivity.class);
            i.putExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID, category.getCatId());
            i.putExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE, category.getTitle());
            startActivity(i);
        } else if (category.getResultType().equalsIgnoreCase(CommonUtilities.RESULT_TYPE.MOVIES)) {
            Intent i = new Intent(getActivity(), CatMoviesActivity.class);
            i.putExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID, category.getCatId());
            i.putExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE, category.getTitle());
            startActivity(i);
        }
    }


//    ***************************************** Status Functions ************************************************************

    private void showBottomLoading() {
        parentView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    }

    private void hideBottomLoading() {
        parentView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
    }

    private void showRetryLayout() {
        parentView.findViewById(R.id.no_internet_layout).setVisibility(View.VISIBLE);
    }

    private void hideRetryLayout() {
        parentView.findViewById(R.id.no_internet_layout).setVisibility(View.GONE);
    }

    private void hideAllLoading() {
        hideBottomLoading();
        hideRetryLayout();
    }
}

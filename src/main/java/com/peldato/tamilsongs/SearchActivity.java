/*
 * Search screen that fetches songs from the server page by page for a typed query and shows them
 * from the local store. Submitting a search from the keyboard clears the stored results, sets
 * mQuery and requests page 1. Later pages are requested by the endless scroll listener with the
 * same mQuery. Each page is written into the search-result table with insert-or-replace, and the
 * adapter reloads the whole stored list, so pages accumulate in the list. Callbacks whose query no
 * longer equals mQuery are ignored, and a no-internet banner is refreshed on resume and on each
 * user action.
 */
package com.peldato.tamilsongs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.tamilsongs.adapter.SearchSongAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CommonDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.SearchResult;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    private EditText searchBox;
    private ImageButton btnClear;
    private Button btnRetry;
    private View loadingLayout;
    private TextView noResultText;
    private View containerLayout;
    private RecyclerView recyclerView;
    private SearchSongAdapter songAdapter;

    private CommonDao commonDao;
    /**
     * Query whose pages are currently shown; it starts empty, so the pagination callback requests
     * nothing until a non-blank search is submitted, and each response is checked against it.
     */
    private String mQuery = "";
    private View noInternetToast;
    private View noInternetRetry;
    private EndlessRecyclerOnScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);
        commonDao = new CommonDao(this);
        initToolBar();
        GeneralMethods.setStatusBarColor(this);

        // clear old selection before starting fresh search
        commonDao.clearSearchResult();

        searchBox = findViewById(R.id.searchBox);

        searchBox.setOnEditorActionListener(getSearchListener());

        btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(clearBtnClick());

        noResultText = findViewById(R.id.no_results);
        noResultText.setVisibility(View.GONE);

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);

        noInternetRetry = findViewById(R.id.no_internet_layout);
        noInternetRetry.setVisibility(View.GONE);


        noInternetToast = findViewById(R.id.no_internet_toast);
        noInternetToast.setVisibility(View.GONE);

        containerLayout = findViewById(R.id.containerLayout);

        recyclerView = findViewById(R.id.list);
        LinearLayoutManager mLayoutManager;

        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // onLoadMore is left empty; paging goes through onLoadByPagination, which receives the
        // page number to fetch.
        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // DO NOTHING HERE
            }

            @Override
            public void onLoadByPagination(int pagination_no) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {

                    // Guards against paging before any search or after a blank one, when mQuery is
                    // empty.
                    if (mQuery != null && !mQuery.isEmpty()) {
                        onlineSearch(mQuery, pagination_no);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // resetting the pagination state
        scrollListener.resetState();

        // The adapter starts with whatever the store holds after the clear above, so the list is
        // normally empty on open.
        songAdapter = new SearchSongAdapter(this, commonDao.getSearchResultSongs());
        recyclerView.setAdapter(songAdapter);

        btnRetry = findViewById(R.id.btnRetry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleNoInternetToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one page for qry. Results are merged into the local table rather than replacing it,
     * and the adapter is rebuilt from the full table, so page 2 appends to page 1. A first page
     * also resets the scroll listener's paging state.
     */
    private void onlineSearch(final String qry, final int pageNo) {
        toggleNoInternetToast();

        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        final Call<ServiceResponse<SearchResult>> call = api.fetchMp3sBySearch(pageNo, qry);

        // Local helper that switches between the loading view and the no-results text around one
        // request.
        class Helper {
            void preExecute() {
                noResultText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            void postExecute() {
                loadingLayout.setVisibility(View.GONE);

                if (songAdapter != null) {
                    int itemCount = songAdapter.getItemCount();

                    // Uses the adapter's total count, not the size of this page, so an empty page
                    // 3 after 40 stored rows keeps the no-results text hidden.
                    if (itemCount <= 0) {
                        noResultText.setVisibility(View.VISIBLE);

                    } else {
                        noResultText.setVisibility(View.GONE);
                    }
                }

                // Resetting after page 1 makes the listener count pages again from a fresh list.
                if (pageNo == 1) {
                    scrollListener.resetState();
                }
            }
        }

        final Helper h = new Helper();

        Callback<ServiceResponse<SearchResult>> callback = new Callback<ServiceResponse<SearchResult>>() {

            @Override
            public void onResponse(Call<ServiceResponse<SearchResult>> call, Response<ServiceResponse<SearchResult>> response) {
                // A page of a query that has since been replaced is dropped.
                if (!qry.equals(mQuery)) {
                    return;
                }
                // A failed response only hides the loading view; stored rows and the list stay as
                // they were.
                boolean noError = StaticUtilites.isResponseSuccess(response);

                if (!noError) {
                    h.postExecute();

                } else {
                    List<SearchResult> list = response.body().getList();

                    if (list != null) {
                        // Rows with the same key are replaced instead of duplicated; a null list
                        // stores nothing, but the adapter is still refreshed below.
                        commonDao.getAppDaoSession().getSearchResultDao().insertOrReplaceInTx(list);
                    }

                    songAdapter.setQry(qry);
                    songAdapter.refreshData(commonDao.getSearchResultSongs());
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<SearchResult>> call, Throwable t) {
                t.printStackTrace();
                h.postExecute();
            }

        };

        // enqueue returns at once and the callback runs later, so the loading view shown by
        // preExecute is in place before postExecute hides it.
        call.enqueue(callback);
        h.preExecute();
    }

    /**
     * Only the keyboard's search action is handled; returning false for other actions leaves them
     * to the default handling.
     */
    public TextView.OnEditorActionListener getSearchListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                toggleNoInternetToast();
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;

                    boolean isConnected = ConnectionDetector.isConnectingToInternet(getApplicationContext());

                    if (isConnected) {

                        // clear old selection before starting fresh search
                        commonDao.clearSearchResult();
                        // The list is emptied before the new query starts so pages of the old
                        // query never mix with the new ones.
                        songAdapter.refreshData(commonDao.getSearchResultSongs());


                        // mQuery is set before the request so the response check matches; a
                        // whitespace-only entry trims to empty, shows the toast and leaves the
                        // list cleared, and responses for the previous query are then ignored.
                        mQuery = searchBox.getText().toString().trim();

                        if (mQuery != null && !mQuery.isEmpty()) {
                            onlineSearch(mQuery, 1);

                        } else {
                            Toast.makeText(getApplicationContext(), "Please type something in the search box", Toast.LENGTH_SHORT).show();
                        }

                        // hiding keyboard on search btn press

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);


                    } else {
                        // When offline the current list and mQuery are left untouched.
                        Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
                return handled;
            }
        };
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Empties the text box and reopens the keyboard; the shown results and mQuery are not changed.
     */
    private View.OnClickListener clearBtnClick() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleNoInternetToast();

                if (searchBox != null) {
                    searchBox.setText("");

                    // Focus and keyboard errors are only logged so clearing the text still
                    // succeeds.
                    try {
                        searchBox.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Shows the banner while offline and hides it otherwise; called before each search and on
     * resume.
     */
    private void toggleNoInternetToast() {
        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            noInternetToast.setVisibility(View.VISIBLE);

        } else {
            noInternetToast.setVisibility(View.GONE);
        }
    }
}

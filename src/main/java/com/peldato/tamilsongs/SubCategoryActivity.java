/*
 * Shows the child categories of one parent category, whose id comes from the launching intent, as
 * a paged list. Each page is fetched from the server and written into the local category table.
 * The list is then rebuilt from the database, not from the response, so it shows everything stored
 * for this parent id. Scrolling asks for later pages, and the retry button reloads page one.
 * Tapping a row opens either another level of this screen or a movie list, depending on the row's
 * result type. A loading strip and a retry layout are toggled around each request.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.adapter.SubCategoryAdapter;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.CatDao;
import com.peldato.tamilsongs.listener.EndlessRecyclerOnScrollListener;
import com.peldato.tamilsongs.listener.RecyclerTouchListener;
import com.peldato.tamilsongs.modal.ServiceResponse;
import com.peldato.tamilsongs.models.Category;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.GeneralMethods;
import com.peldato.tamilsongs.utilities.StaticUtilites;
import com.peldato.tamilsongs.utilities.StringUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryActivity extends AppCompatActivity {

    /**
     * Parent category id read from the intent. Every request and every database read on this
     * screen is keyed by it.
     */
    private String mCatId;

    private RecyclerView recyclerView;
    private SubCategoryAdapter subCategoryAdapter;
    private CatDao catDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_activity);
        GeneralMethods.setStatusBarColor(this);

        catDao = new CatDao(getApplicationContext());
        // The adapter starts with no data. Rows appear only after refreshRecyclerView reads them
        // from the database.
        subCategoryAdapter = new SubCategoryAdapter(getApplicationContext(), null);

        Intent i = getIntent();
        String toolbarTitle = i.getStringExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE);
        mCatId = i.getStringExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID);

        // Without a parent id nothing can be fetched. The toolbar, list and retry button are not
        // set up, and only the retry layout is shown.
        if (StringUtil.isEmpty(mCatId)) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
            hideAllLoading();
            showRetryLayout();
        } else {
            initToolBar(toolbarTitle);
            // Clears both status views before the first request decides which one to show.
            hideAllLoading();
            setupRecyclerview();
            setupRetryButton();
            initializeLoading();
        }
    }

    private void setupRecyclerview() {
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(subCategoryAdapter);
        recyclerView.addOnItemTouchListener(getListItemClick());
        // Pages are requested only through onLoadByPagination. onLoadMore is left empty, so it
        // never starts a fetch.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // do nothing
            }

            @Override
            public void onLoadByPagination(int pagination_no) {
                // Offline, a scroll only shows a toast and loadSubCategories is not called.
                if (ConnectionDetector.isConnectingToInternet(getApplicationContext()))
                    loadSubCategories(pagination_no);
                else
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The first page is number 1. The error handling below treats page 1 as the initial load.
     */
    private void initializeLoading() {
        loadSubCategories(1);
    }

    /**
     * Fetches one page of child categories for mCatId. A bad response or no connection on page 1
     * leaves the retry layout showing. On a later page the same cases only hide the loading strip,
     * so the rows already listed stay usable.
     */
    private void loadSubCategories(int pageNo) {
        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        Call<ServiceResponse<Category>> call = api.getSubCategories(mCatId, pageNo);

        // Local helper that groups the view changes made before the request, after it, and on
        // error. The offline branch and both callbacks share it.
        class Helper {

            void preExecute() {
                hideAllLoading();
                showBottomLoading();
            }

            void postExecute() {
                hideAllLoading();
            }

            void postError() {
                hideAllLoading();
                showRetryLayout();
            }

        }

        final Helper h = new Helper();

        Callback<ServiceResponse<Category>> callback = new Callback<ServiceResponse<Category>>() {
            @Override
            public void onResponse(Call<ServiceResponse<Category>> call, Response<ServiceResponse<Category>> response) {
                // A response that isResponseSuccess rejects is treated as an error only on page 1.
                // Later pages just stop the loading indicator.
                if (!StaticUtilites.isResponseSuccess(response)) {
                    if (pageNo == 1)
                        h.postError();
                    else
                        h.postExecute();
                } else {
                    // Rows are inserted or replaced by key in one transaction. A page fetched
                    // again overwrites its earlier rows instead of duplicating them.
                    List<Category> list = response.body().getList();

                    if (list != null) {
                        catDao.getAppDaoSession().getCategoryDao().insertOrReplaceInTx(list);
                    }

                    if (pageNo == 1) {
                        // Only a successful first page calls setUrlDate with the main-category URL
                        // constant.
                        new URLRequestManager(SubCategoryActivity.this).setUrlDate(URLRequestManager.STATIC_URL.URL_MAIN_CATEGORY_1);
                    }

                    // The list is rebuilt from every row stored under mCatId. This includes rows
                    // from earlier pages and earlier visits, not only this response.
                    refreshRecyclerView();
                    h.postExecute();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse<Category>> call, Throwable t) {
                // A transport failure shows the retry layout whatever the page number.
                h.postError();
            }
        };

        // The call is enqueued only when online. Retrofit runs it in the background and delivers
        // the callback on Android's main thread, so the view changes in Helper run there.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            h.preExecute();
            call.enqueue(callback);
        } else {
            // Offline on page 1 shows the retry layout. Offline on a later page keeps the current
            // list and shows a toast.
            if (pageNo == 1) {
                h.postError();
            } else {
                h.postExecute();
                Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void refreshRecyclerView() {
        subCategoryAdapter.refreshData(catDao.getSubCategories(mCatId));
    }

    private void setupRetryButton() {
        Button btnRetry = findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always restarts from page 1.
                if (ConnectionDetector.isConnectingToInternet(getApplicationContext()))
                    loadSubCategories(1);
                else
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A tap is resolved against the adapter's current list at the moment of the click.
     */
    private RecyclerTouchListener getListItemClick() {
        return new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                List<Category> itemList = subCategoryAdapter.getList();
                if (itemList != null) {
                    // Positions outside 0 to size-1 are ignored.
                    if (itemList.size() > position && position >= 0) {
                        final Category category = itemList.get(position);
                        // A row with no result type cannot be routed, so it only shows a toast.
                        if (StringUtil.isEmpty(category.getResultType())) {
                            Toast.makeText(getApplicationContext(), "Unable to load at this time!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Navigation runs 200 ms after the tap, on a Handler tied to the main
                            // thread's looper, since the click arrives on that thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openNextActivity(category);
                                }
                            }, 200);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    /**
     * Matches the result type ignoring case. SUB opens another SubCategoryActivity one level
     * deeper, with this row's id and title. MOVIES opens CatMoviesActivity with the same extras.
     * Any other value does nothing.
     */
    private void openNextActivity(Category category) {
        if (category.getResultType().equalsIgnoreCase(CommonUtilities.RESULT_TYPE.SUB)) {
            Intent i = new Intent(getApplicationContext(), SubCategoryActivity.class);
            i.putExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID, category.getCatId());
            i.putExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE, category.getTitle());
            startActivity(i);
        } else if (category.getResultType().equalsIgnoreCase(CommonUtilities.RESULT_TYPE.MOVIES)) {
            Intent i = new Intent(getApplicationContext(), CatMoviesActivity.class);
            i.putExtra(CommonUtilities.INTENT_KEYS.CATEGORY_ID, category.getCatId());
            i.putExtra(CommonUtilities.INTENT_KEYS.TOOLBAR_TITLE, category.getTitle());
            startActivity(i);
        }
    }

    public void initToolBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // An empty title keeps the toolbar's title from the layout.
        if (!StringUtil.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        setSupportActionBar(toolbar);

        // The back arrow behaves like the system Back button.
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showBottomLoading() {
        findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    }

    private void hideBottomLoading() {
        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
    }

    private void showRetryLayout() {
        findViewById(R.id.no_internet_layout).setVisibility(View.VISIBLE);
    }

    private void hideRetryLayout() {
        findViewById(R.id.no_internet_layout).setVisibility(View.GONE);
    }

    /**
     * Resets both status views. Each helper step starts here, so at most one of the two is visible
     * afterwards.
     */
    private void hideAllLoading() {
        hideBottomLoading();
        hideRetryLayout();
    }

}

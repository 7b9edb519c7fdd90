/*
 * Each onScrolled call reads the layout manager's item count and last visible position. It first
 * settles the loading flag against previousTotal, then decides whether to fire both callbacks.
 * Subclasses override the two abstract methods. The number passed to onLoadByPagination is derived
 * from the rows held, not from the requests made.
 */
package com.peldato.tamilsongs.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peldato.tamilsongs.utilities.CommonUtilities;

/**
 * Asks for the next page when the last visible row comes within VISIBLE_THRESHOLD rows of the end
 * of the list and the rows fill whole pages (a shorter last page is the end of the list). Page 1
 * is the screen's own first load. After a request no other is made until the item count grows, so
 * a failed or empty page stops the paging until resetState.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager mLinearLayoutManager;
    // Item count when the last request was made
    private int previousTotal = 0;
    /**
     * Starts true, so no request is made until the first page has arrived and grown the count.
     */
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // A list that shrank (cleared for a new query or a refresh) starts over.
        if (totalItemCount < previousTotal) {
            resetState();
        }
        // A count above the one at the last request means that request's rows arrived, so paging
        // is allowed again.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example with 30 rows a page: with 30 rows and last visible row 25, 25 + 5 >= 30, so page
        // 2 is asked for. With 45 rows nothing is asked, since 45 is not a whole number of pages.
        if (!loading && totalItemCount > 0 && totalItemCount % CommonUtilities.APP_SETTINGS_LIST_LENGTH == 0
                && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
            onLoadByPagination(totalItemCount / CommonUtilities.APP_SETTINGS_LIST_LENGTH + 1);
        }
    }

    /**
     * Clears the paging state; the next growth of the list re-enables paging.
     */
    public void resetState() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    /**
     * current_page counts the requests made since the last reset, starting at 2.
     */
    public abstract void onLoadMore(int current_page);

    /**
     * pagination_no is the page that follows the rows already in the list, with
     * APP_SETTINGS_LIST_LENGTH rows a page: 30 rows ask for page 2, 60 for page 3.
     */
    public abstract void onLoadByPagination(int pagination_no);
}

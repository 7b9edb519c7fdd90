/*
 * Abstract RecyclerView adapter over a list that may be null. getItemCount, getItemId and
 * validatePosition each read a validity flag and the list together, refreshData swaps the list and
 * redraws, and subclasses bind each item.
 */
package com.peldato.tamilsongs.listener;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class MyListRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, LT> extends RecyclerView.Adapter<VH> {

    private boolean mDataValid;

    private List<LT> mList;

    private Activity mActivity;
    private DataSetObserver mDataSetObserver;

    public MyListRecyclerViewAdapter(Activity activity, List<LT> mList) {
        mActivity = activity;
        this.mList = mList;
        // A null list starts the adapter invalid, so it shows zero rows.
        mDataValid = mList != null;
        mDataSetObserver = new NotifyingDataSetObserver();
    }

    public abstract void onBindViewHolder(VH viewHolder, LT listItem);

    public List<LT> getList() {
        return mList;
    }

    // Binding by position is left to subclasses
    public void onBindViewHolder(VH viewHolder, final int position) {
    }

    @Override
    public int getItemCount() {
        // Checks both the flag and the list, so a valid flag beside a null list still gives 0
        // rather than a NullPointerException.
        return mDataValid && mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. With three items, positions 0 to 2 return 0, 1 and 2, and
        // any other position returns 0.
        if (validatePosition(position)) {
            return position;
        }
        return 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is discarded, so stable ids are always on.
        super.setHasStableIds(true);
    }

    /**
     * The flag follows the new list's nullness, and both branches redraw every row.
     */
    public void refreshData(List<LT> list) {
        mList = list;
        if (list != null) {
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            mDataValid = false;
            notifyDataSetChanged();
        }
    }

    private boolean validatePosition(int position) {
        return mDataValid && mList != null && position < getItemCount() && position >= 0;
    }

    /**
     * Sets the flag to true on change and to false on invalidation, redrawing in both cases.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();

        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}

/*
 * Binds each Category's title into a category_list_in_item row. The adapter keeps the caller's
 * list by reference rather than copying it. So getList returns the very rows on screen, and a
 * position from a tap indexes them directly. refreshData swaps the list and redraws every row.
 */
package com.peldato.tamilsongs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.models.Category;

import java.util.List;

/**
 * Lists the main categories. Taps are handled by the fragment's RecyclerTouchListener, which reads
 * the rows back through getList().
 */
public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.MyViewHolder> {

    private List<Category> list;
    private Context mContext;

    public MainCategoryAdapter(Context mContext, List<Category> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions stay below getItemCount, so the list is non-null here whenever a row exists.
        Category mItem = list.get(position);

        holder.title.setText(mItem.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return list != null ? list.size() : 0;
    }

    public List<Category> getList() {
        return list;
    }

    /**
     * This does not notify the view. Use refreshData to redraw.
     */
    public void setList(List<Category> list) {
        this.list = list;
    }

    /**
     * Redraws every row rather than animating changes, which suits a wholly replaced list.
     */
    public void refreshData(List<Category> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Holds the title view found once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}

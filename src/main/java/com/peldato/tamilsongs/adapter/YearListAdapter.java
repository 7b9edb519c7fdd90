/*
 * Binds each YearDetail's year into a year_list_in_item row. The list is held by reference, so
 * getList hands back exactly the rows drawn and a tapped position can index it. setList only swaps
 * the reference, while refreshData also redraws every row.
 */
package com.peldato.tamilsongs.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.models.YearDetail;

import java.util.List;

/**
 * Lists the movie years, one cell per year. Taps are handled by the fragment's
 * RecyclerTouchListener, which reads the rows back through getList().
 */
public class YearListAdapter extends RecyclerView.Adapter<YearListAdapter.MyViewHolder> {

    private List<YearDetail> list;
    private Activity mActivity;

    public YearListAdapter(Activity mActivity, List<YearDetail> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.year_list_in_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are only bound for positions below getItemCount, so a null list is never read here.
        YearDetail mItem = list.get(position);

        holder.title.setText(mItem.getYear());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return list != null ? list.size() : 0;
    }

    public List<YearDetail> getList() {
        return list;
    }

    /**
     * This does not notify the view. Use refreshData to redraw.
     */
    public void setList(List<YearDetail> list) {
        this.list = list;
    }

    /**
     * notifyDataSetChanged rebinds all rows without item animations, which fits a list replaced as
     * a whole.
     */
    public void refreshData(List<YearDetail> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * The title view is looked up once when the row is inflated and reused on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}

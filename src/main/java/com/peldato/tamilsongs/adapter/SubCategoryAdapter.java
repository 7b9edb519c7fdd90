/*
 * Adds nothing to MainCategoryAdapter: binding, counting and refreshData are inherited unchanged,
 * so a change there changes this list too.
 */
package com.peldato.tamilsongs.adapter;

import android.content.Context;

import com.peldato.tamilsongs.models.Category;

import java.util.List;

/**
 * Lists the child categories of one category, in the same rows as MainCategoryAdapter. Taps are
 * handled by the activity's RecyclerTouchListener, which reads the rows back through getList().
 */
public class SubCategoryAdapter extends MainCategoryAdapter {

    public SubCategoryAdapter(Context mContext, List<Category> list) {
        super(mContext, list);
    }
}

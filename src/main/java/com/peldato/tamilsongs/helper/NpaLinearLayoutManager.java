/*
 * Its one override makes RecyclerView skip the pre-layout pass that predictive animations use;
 * otherwise it is a plain vertical LinearLayoutManager.
 */
package com.peldato.tamilsongs.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations, which can fail with an
 * IndexOutOfBoundsException when the list is replaced while an animation runs.
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

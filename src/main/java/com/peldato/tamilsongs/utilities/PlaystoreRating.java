/*
 * Builds a centered rating popup once, in the constructor, and shows it on demand. Its close
 * button only dismisses it, while its rate button dismisses it and then calls
 * GeneralMethods.openPlayStore with the stored activity.
 */
package com.peldato.tamilsongs.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.peldato.tamilsongs.R;

public class PlaystoreRating {

    Activity mActivity;
    View layout;
    PopupWindow popup;

    public PlaystoreRating(Activity activity) {
        mActivity = activity;
        initPopup();
    }

    private void initPopup() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Sizes are integer percentages of the screen, multiplied before dividing, so a 1080 by
        // 1920 display gives an 864 by 1152 popup.
        int popupWidth = displaymetrics.widthPixels * 80 / 100;
        int popupHeight = displaymetrics.heightPixels * 60 / 100;
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.popup_ratings,
                null);
        // The WRAP_CONTENT sizes are replaced by setWidth and setHeight below; the true argument
        // makes the popup focusable.
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // With outside touches off, the two buttons are the ways this class offers to close the
        // popup.
        popup.setOutsideTouchable(false);

        Button btnClose = (Button) layout
                .findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popup.dismiss();
            }
        });

        Button btnRateApp = (Button) layout
                .findViewById(R.id.rate_app);
        btnRateApp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popup.dismiss();
                GeneralMethods.openPlayStore(mActivity);
            }
        });
    }

    public void showRatePopupWindow() {
        if (layout != null && popup != null) {
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
    }

}

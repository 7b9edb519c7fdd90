/*
 * Builds a centered rating popup once, at construction, sized from the display, and shows it on
 * request. Close only dismisses it, while Rate dismisses it and opens the app's store page through
 * GeneralMethods.
 */
package com.peldato.tamilsongs.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.utilities.GeneralMethods;

public class UpdatePopup {
    Activity mActivity;
    PopupWindow popup;
    View layout;

    public UpdatePopup(Activity activity) {
        mActivity = activity;

        initPopup();
    }

    private void initPopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Integer percentages of the display, multiplied before dividing; for example, a 1080 by
        // 1920 screen gives a popup of 864 by 1152 pixels.
        int popupWidth = 80*metrics.widthPixels/100;
        int popupHeight = 60*metrics.heightPixels/100;

        // Inflate the popup_ratings layout
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout size is not applied; the setWidth
        // and setHeight calls below fix the size instead.
        layout = layoutInflater.inflate(R.layout.popup_ratings, null);

        // Creating the PopupWindow
        // Focusable, with outside touches off, so the popup keeps input until Close or Rate is
        // pressed.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setOutsideTouchable(false);

        Button close = layout.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popup.dismiss();
            }
        });

        Button rate = layout.findViewById(R.id.rate_app);
        rate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popup.dismiss();

                // Now, open this app in PlayStore
                GeneralMethods.openPlayStore(mActivity);
            }
        });
    }

    public void showRatePopupWindow() {
        // Shown centered with no offset, and only when construction produced both the view and the
        // window.
        if (layout != null && popup != null)
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

    }
}

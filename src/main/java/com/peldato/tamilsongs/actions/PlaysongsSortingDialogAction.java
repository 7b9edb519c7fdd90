/*
 * Shows a dialog for choosing how the song list is sorted, by date or by file name, ascending or
 * descending, and stores the choice in the shared CurrentPlayerAction. initViews first fills the
 * controls from the stored settings. On Ok, saveSorting reads them back into CurrentPlayerAction
 * and a broadcast asks song views to refresh. Cancel leaves the stored settings unchanged.
 */
package com.peldato.tamilsongs.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peldato.tamilsongs.R;
import com.peldato.tamilsongs.utilities.StaticUtilites;

public class PlaysongsSortingDialogAction {

    private Activity mActivity;
    private CurrentPlayerAction currentPlayerAction;
    private AlertDialog alertDialog;

    public PlaysongsSortingDialogAction(Activity context) {
        mActivity = context;
        // Obtained through getInstance, so the sort settings written here are shared with other
        // users of that instance.
        currentPlayerAction = CurrentPlayerAction.getInstance(context);



    }

    public void openSortDialog( ) {

        final View dialogView;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.pop_up_dialog_playsongs_sorting, null);
        dialogBuilder.setView(dialogView);

        // Runs before the dialog is shown so it opens with the current settings rather than layout
        // defaults.
        initViews(dialogView);

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // dialogView is still held after cancel, so the choice is read from the same
                // inflated layout.
                saveSorting(dialogView);

                // Sent after both settings are stored, so receivers see the new order.
                StaticUtilites.sendBroadcastJustUpdateSongViews(mActivity);


            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.setTitle("Sorting");
        alertDialog.show();

    }

    private void saveSorting(View dialogView) {
        int sortOrder = 0, sortType = 0;
        RadioGroup radioGroupSorting = dialogView.findViewById(R.id.radioGroupSorting);
        CheckBox checkBoxSortOrder = dialogView.findViewById(R.id.checkBoxSortOrder);

        int radioSorting = radioGroupSorting.getCheckedRadioButtonId();

        // Any button other than the date one, including no selection, means file-name sorting.
        if (radioSorting == R.id.radioDate)
            sortType = CurrentPlayerAction.SORTING.TYPE_DATE;
        else
            sortType = CurrentPlayerAction.SORTING.TYPE_FILE_NAME;

        // Checked means descending and unchecked ascending, matching initViews.
        if (checkBoxSortOrder.isChecked())
            sortOrder = CurrentPlayerAction.SORTING.ORDER_DESC;
        else
            sortOrder = CurrentPlayerAction.SORTING.ORDER_ASC;

        currentPlayerAction.setSortType(sortType);
        currentPlayerAction.setSortOrder(sortOrder);


    }

    private void initViews(View dialogView) {

        RadioButton radioBtnSortDate = dialogView.findViewById(R.id.radioDate);
        RadioButton radioBtnSortFileName = dialogView.findViewById(R.id.radioFileName);
        CheckBox checkBoxSortOrder = dialogView.findViewById(R.id.checkBoxSortOrder);

        int sortType = currentPlayerAction.getSortType();
        int sortOrder = currentPlayerAction.getSortOrder();
        // Any stored type other than date checks the file-name button, so one button is always
        // selected.
        if (sortType == CurrentPlayerAction.SORTING.TYPE_DATE) {
            radioBtnSortDate.setChecked(true);
        } else {
            radioBtnSortFileName.setChecked(true);
        }
        if (sortOrder == CurrentPlayerAction.SORTING.ORDER_DESC) {
            checkBoxSortOrder.setChecked(true);

        } else {
            checkBoxSortOrder.setChecked(false);
        }

    }
}

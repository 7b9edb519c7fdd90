/*
 * Supplies the two pages of the downloads screen: index 0 is the active-downloads fragment and
 * index 1 is the downloaded-files fragment. getCount fixes the page count at 2, which keeps the
 * pager from asking for any other index.
 */
package com.peldato.tamilsongs.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldato.tamilsongs.fragments.FragmentDownloadManager;
import com.peldato.tamilsongs.fragments.FragmentDownloadsList;

public class DownloadsTabsPagerAdapter extends FragmentPagerAdapter {
    public DownloadsTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;

        // Any index other than 0 or 1 falls through and returns null; getCount keeps the pager to
        // those two.
        switch (index) {
            case 0:
                // active downloads
                fragment = new FragmentDownloadManager();
                break;
            case 1:
                // downloaded files
                fragment = new FragmentDownloadsList();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // get tabs count
        return 2;
    }
}

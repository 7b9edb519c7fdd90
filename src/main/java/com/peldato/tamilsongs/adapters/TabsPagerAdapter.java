/*
 * Builds one new fragment per page index in getItem. FragmentPagerAdapter keeps each created
 * fragment in the FragmentManager and calls getItem only when a position has none yet. So each
 * page is built once, and its fragment instance is kept when swiped away.
 */
package com.peldato.tamilsongs.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldato.tamilsongs.fragments.FragmentCategories;
import com.peldato.tamilsongs.fragments.FragmentLatestSongs;
import com.peldato.tamilsongs.fragments.FragmentNewMovies;
import com.peldato.tamilsongs.fragments.FragmentPlayListExplorerHome;
import com.peldato.tamilsongs.fragments.FragmentYearsMovies;

/**
 * MainActivity's five fixed pages, in the order of its tabs and titles: latest movies,
 * categories, years, playlists, latest songs.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        // Any index outside 0 to 4 returns null; getCount keeps the pager within those five.
        Fragment fragment = null;

        // Reordering these cases reorders the pages, so MainActivity's tabs and titles must move
        // with them.
        switch (index) {
            case 0:
                fragment = new FragmentNewMovies();
                break;
            case 1:
                fragment = new FragmentCategories();
                break;
            case 2:
                fragment = new FragmentYearsMovies();
                break;
            case 3:
                fragment = new FragmentPlayListExplorerHome();
                break;
            case 4:
                fragment = new FragmentLatestSongs();
                break;
        }

        return fragment;
    }

    /**
     * Must equal the number of cases in getItem; a larger count would hand the pager a null
     * fragment.
     */
    @Override
    public int getCount() {
        // get tabs count
        return 5;
    }
}

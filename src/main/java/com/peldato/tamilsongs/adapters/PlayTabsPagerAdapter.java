/*
 * Maps a page index to a new playlist or song fragment. FragmentPagerAdapter calls getItem only
 * when the fragment for a position is not yet in the FragmentManager. So each page is built once,
 * and later switches reuse it.
 */
package com.peldato.tamilsongs.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldato.tamilsongs.fragments.FragmentPlayListExplorer;
import com.peldato.tamilsongs.fragments.FragmentPlayMySongs;

/**
 * PlayActivity2's two fixed pages: the playlists, then the songs of the viewed playlist.
 * PlayActivity2.selectSongFragment and onBackPressed switch between them by index.
 */
public class PlayTabsPagerAdapter extends FragmentPagerAdapter {
    public PlayTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        // Any index other than 0 or 1 returns null; getCount keeps the pager within those two.
        Fragment fragment = null;

        switch (index) {
            case 0:
                // playlists
                fragment = new FragmentPlayListExplorer();
                break;
            case 1:
                // songs of the viewed playlist
                fragment = new FragmentPlayMySongs();
                break;
        }

        return fragment;
    }

    /**
     * Changing this count means changing getItem's cases and the indexes PlayActivity2 uses.
     */
    @Override
    public int getCount() {
        // get tabs count
        return 2;
    }
}

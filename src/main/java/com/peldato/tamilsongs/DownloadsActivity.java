/*
 * Builds a two-tab screen where the TabLayout and the ViewPager are kept in step in both
 * directions. Swiping the pager moves the tab indicator through TabLayoutOnPageChangeListener, and
 * tapping a tab moves the pager in onTabSelected. The pages come from DownloadsTabsPagerAdapter,
 * so the tab labels here and the adapter's page order must change together.
 */
package com.peldato.tamilsongs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.peldato.tamilsongs.adapters.DownloadsTabsPagerAdapter;
import com.peldato.tamilsongs.utilities.CommonUtilities;
import com.peldato.tamilsongs.utilities.GeneralMethods;

/**
 * Two tabs over DownloadsTabsPagerAdapter: downloads in progress (page 0) and downloaded files
 * (page 1). A true "key_for_download" extra opens on the first, anything else on the second.
 */
public class DownloadsActivity extends AppCompatActivity {

    /**
     * Kept as a field because the anonymous tab listener sets its page.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        initToolBar();
        GeneralMethods.setStatusBarColor(this);

        // The tab order must match the adapter pages.
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Downloading"));
        tabLayout.addTab(tabLayout.newTab().setText("Downloaded"));

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new DownloadsTabsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals page index, since the two tabs are added in adapter order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Set after the listeners, so the tab strip follows the chosen page.
        boolean keyForDownload = getIntent().getBooleanExtra(CommonUtilities.INTENT_KEYS.I_KEY_FOR_DOWNLOAD, false);
        viewPager.setCurrentItem(keyForDownload ? 0 : 1);
    }

    /**
     * Sets a fixed title and a back arrow that behaves like the system back button; it must run
     * after setContentView so the toolbar can be found.
     */
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Downloads");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

/*
 * Follows the launcher path. SplashActivity calls the server's android_init once and then starts
 * MainActivity, which is built from that same intent and whose first page lists the catalogue.
 * Along the way it prints the toolbar title, each tab's title and the laid-out rows, then checks
 * for 8 items and the tab titles in order.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MusicServerStub;

/**
 * The launch and the README's run example: the manifest's launcher asks the server stand-in's init
 * role, opens MainActivity, and the home page lists the catalogue's latest movies.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensHomeWithCatalogueRows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on asynchronously; peek leaves the intent queued for the get that
        // follows.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.getRequestCount("android_init"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first fragment in the manager holds the first page's list; measure and layout create
        // its rows so they can be printed.
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        System.out.println("Toolbar: " + toolbar.getTitle());
        StringBuilder tabTitles = new StringBuilder();
        // Selecting a tab changes the toolbar title, so reading it after each selection collects
        // the tab names. Tab 0 is reselected afterwards so the home page is current again.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            tabTitles.append(i == 0 ? "" : " | ").append(toolbar.getTitle());
        }
        tabs.getTabAt(0).select();
        System.out.println("Tabs: " + tabTitles);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.textYear)).getText() + ")");
        }
        // The first page's list must hold exactly 8 items from the server.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        assertEquals("Latest | A to Z | Artist | My Play | Songs", tabTitles.toString());
    }
}

/*
 * Runs SplashActivity, UpdateChecker, MainActivity and PermissionActivity under Robolectric
 * against a MusicServerStub started for each test and stopped in tearDown. The launch helper
 * builds the splash screen, waits until it queues the next activity and returns that activity's
 * class name. Tests can therefore launch several times and compare the stub's android_init request
 * count and the stored rows between launches. Before a launch, a test sets the server's app or
 * server version, or moves the 24-hour window by rewriting the date on the saved UrlRequest row.
 */
package com.peldato.tamilsongs;

import static com.peldato.tamilsongs.AppTestSupport.setOnline;
import static com.peldato.tamilsongs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.peldato.tamilsongs.appmain.MyApplication;
import com.peldato.tamilsongs.db.dao.AdDao;
import com.peldato.tamilsongs.models.MoviesLatest;
import com.peldato.tamilsongs.models.UrlRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import server.MusicServerStub;

/**
 * The launcher's other branches, the update prompt and the permission gate.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;
    private MusicServerStub server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches SplashActivity and returns the class name of the screen it opens. */
    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen decides only after its init call settles, so the helper polls. Peeking
        // leaves the started intent queued, so getNextStartedActivity can still return it after
        // the finishing check.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherSavesAdsAndOpensUpdatePromptForNewerApp() {
        // With the stub reporting app version 3, the launcher is expected to open the update
        // prompt and still save the init's ads, so placement 4 resolves to ad id 3.
        server.setAppVersion(3);
        assertEquals(UpdateChecker.class.getName(), launch());
        assertEquals(3, new AdDao(app).getAdId(4));
    }

    @Test
    public void launcherAsksOncePer24HoursAndEmptiesCachesOnNewServerVersion() {
        // The first launch asks the server. A second launch within the window is expected not to
        // ask, so the count stays at 1 and the cached MoviesLatest row survives.
        assertEquals(MainActivity.class.getName(), launch());
        MoviesLatest cached = new MoviesLatest();
        cached.setMovieId("101");
        MyApplication.getStaticDaoSession(app).getMoviesLatestDao().insert(cached);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(1, server.getRequestCount("android_init"));
        assertEquals(1, MyApplication.getStaticDaoSession(app).getMoviesLatestDao().count());

        // Backdating the saved request by 25 hours (90,000,000 ms) puts it outside the window, so
        // the third launch asks again. Because the server version is now 2, the cached movie rows
        // are expected to be emptied.
        UrlRequest stamp = MyApplication.getStaticDaoSession(app).getUrlRequestDao().loadAll().get(0);
        stamp.setRequestDate(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        MyApplication.getStaticDaoSession(app).getUrlRequestDao().update(stamp);
        server.setServerVersion(2);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(2, server.getRequestCount("android_init"));
        assertEquals(0, MyApplication.getStaticDaoSession(app).getMoviesLatestDao().count());
    }

    @Test
    public void launcherOpensHomeOfflineOrWhenTheCallFails() {
        // While offline, the launcher goes home without calling init. While online with the server
        // stopped, the failed call still leads home, no ads are saved, and placement 4 stays at 0.
        setOnline(false);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(0, server.getRequestCount("android_init"));

        setOnline(true);
        server.stop();
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(0, new AdDao(app).getAdId(4));
    }

    @Test
    public void within24HoursTheSavedInitDecidesWithoutAsking() {
        // The stamp is moved back 24 hours and 30 minutes (88,200,000 ms). The test still expects
        // no second init request, and the saved app version 3 again leads to the update prompt.
        server.setAppVersion(3);
        assertEquals(UpdateChecker.class.getName(), launch());
        UrlRequest stamp = MyApplication.getStaticDaoSession(app).getUrlRequestDao().loadAll().get(0);
        stamp.setRequestDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L - 1800 * 1000L));
        MyApplication.getStaticDaoSession(app).getUrlRequestDao().update(stamp);
        assertEquals(UpdateChecker.class.getName(), launch());
        assertEquals(1, server.getRequestCount("android_init"));
    }

    @Test
    public void updatePromptSkipOpensHomeAndUpdateOpensStore() {
        // Update opens the store page for the app's package through ACTION_VIEW and leaves the
        // prompt open. Skip opens home and finishes the prompt.
        UpdateChecker prompt = Robolectric.buildActivity(UpdateChecker.class).setup().get();
        prompt.findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.peldato.tamilsongs", store.getDataString());
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.btnSkip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void permissionGateAsksAndOpensHomeOnceGranted() {
        // With these three permissions denied, MainActivity is expected to hand over to
        // PermissionActivity and finish itself.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).denyPermissions(permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The gate asks for all three permissions in one request and stays open. The shadow grants
        // them before the result is fed back with the same request code, and the gate then opens
        // home and finishes.
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(3, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(gate.isFinishing());
        shadowOf(app).grantPermissions(permissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode,
                permissions, granted);
        assertEquals(MainActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}

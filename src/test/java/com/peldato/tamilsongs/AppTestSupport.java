/*
 * Each test calls freshApp and startServer in its set-up and stops the server in tear-down. What
 * the app posts to the main looper waits until idle, waitFor or settle runs it; tap is press plus
 * 300 ms of looper time. Rows are found by laying a RecyclerView out at a fixed size and asking
 * its layout manager. Taps go through dispatchTouchEvent, so the list's own touch listeners decide
 * what a tap does.
 */
package com.peldato.tamilsongs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peldato.tamilsongs.actions.CurrentPlayerAction;
import com.peldato.tamilsongs.appmain.MyApplication;
import com.peldato.tamilsongs.db.dao.UserPlaylistDao;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.MusicServerStub;

/**
 * Shared test set-up: the app's static singletons outlive a Robolectric test (the sandbox is
 * reused) while the database file does not, so each test starts them afresh. Also the helpers
 * the tests share: run the main looper, switch connectivity, lay out, read and tap list rows.
 */
public final class AppTestSupport {

    /**
     * The last non-null network the manager reported, kept so setOnline(true) can restore it after
     * setOnline(false) made the manager report none; being static, it carries over between tests.
     */
    private static NetworkInfo network;

    private AppTestSupport() {
    }

    /** Clears the app's static caches, grants the runtime permissions and returns the app. */
    public static Application freshApp() {
        // Each field is set to null so that no object from an earlier test survives; a renamed
        // field makes clearStatic fail the test.
        clearStatic(MyApplication.class, "staticDaoSession");
        clearStatic(CurrentPlayerAction.class, "currentPlayerAction");
        clearStatic(UserPlaylistDao.class, "userPlaylistDao");
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three makes RuntimePermissions.isPermissionsGranted return true.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Starts the music server stand-in on a free port and points ApiClient at it. */
    public static MusicServerStub startServer() throws Exception {
        MusicServerStub server = new MusicServerStub().start(0);
        // Each test that starts a server sets this again, which also undoes a test that pointed it
        // elsewhere.
        System.setProperty("tamilsongs.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper (Retrofit callbacks, Picasso batches) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each round runs 50 ms of looper time, then
        // sleeps 10 ms of real time so other threads, such as the server's, can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, so that any request made meanwhile is answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition ignores the app; it only keeps waitFor running the looper for about a
        // second of real time, made up of many 50 ms idles.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper's tasks due in the next milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What ConnectivityManager reports: the default network, or none. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the network only while one is reported, so calling setOnline(false) twice keeps
        // the saved network.
        if (cm.getActiveNetworkInfo() != null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    public static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }

    /** Lays the list out on a 1080x1920 screen. */
    public static RecyclerView layout(RecyclerView list) {
        // EXACTLY fixes the size, so the layout manager attaches the rows that fit;
        // findViewByPosition finds only attached rows and gives null for the rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row's view at the position, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        return layout(list).getLayoutManager().findViewByPosition(position);
    }

    /** The title shown by the row at the position (scrolled into view). */
    public static String rowText(RecyclerView list, int position) {
        return rowTitle(list, position).getText().toString();
    }

    public static TextView rowTitle(RecyclerView list, int position) {
        // Scrolling first makes a far position one of the rows attached by the layout that row()
        // runs next.
        layout(list).scrollToPosition(position);
        return row(list, position).findViewById(R.id.title);
    }

    /** A finger tap on the row: DOWN then UP through the list's touch listeners. */
    public static void tap(RecyclerView list, int position) {
        press(list, position);
        idle(300);
    }

    /** The tap's DOWN and UP alone, leaving what they post to the main looper unrun. */
    public static void press(RecyclerView list, int position) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, the same frame dispatchTouchEvent uses, so
        // the point is the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 20 ms after the DOWN at the same point reads as a tap, not a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * field.set(null, null) clears a static field; any reflection failure becomes an
     * AssertionError carrying the cause.
     */
    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

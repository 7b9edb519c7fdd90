package com.peldato.tamilsongs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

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
 * reused) while the database file does not, so each test starts them afresh.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Clears the app's static caches, grants the runtime permissions and returns the app. */
    public static Application freshApp() {
        clearStatic(MyApplication.class, "staticDaoSession");
        clearStatic(CurrentPlayerAction.class, "currentPlayerAction");
        clearStatic(UserPlaylistDao.class, "userPlaylistDao");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Starts the music server stand-in on a free port and points ApiClient at it. */
    public static MusicServerStub startServer() throws Exception {
        MusicServerStub server = new MusicServerStub().start(0);
        System.setProperty("tamilsongs.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper (Retrofit callbacks, Picasso batches) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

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

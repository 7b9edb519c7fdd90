/*
 * Static helpers that share no state; each takes the Activity or Context it works on, so any
 * screen can call them. The formatters pass Locale.US, so their output keeps "." as the decimal
 * point and ASCII digits whatever the device language.
 */
package com.peldato.tamilsongs.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.peldato.tamilsongs.R;

import java.io.File;
import java.util.Locale;

public class GeneralMethods {

    /**
     * Paints the status bar with colorPrimaryDark. Does nothing below Lollipop, which has no
     * status bar colour.
     */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Both flags are needed: a translucent status bar or one without system-bar
            // backgrounds ignores setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * Opens this app's page in the store through a market:// link.
     */
    public static void openPlayStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Offers the text to any app that takes plain text, through the system chooser.
     */
    public static void shareTextMessage(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Compares fully qualified class names against every service the system reports
     * (Integer.MAX_VALUE lifts the count limit) and stops at the first match.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes base64 text into a UTF-8 string. Null input or text that is not base64 gives null.
     */
    public static String base64Decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, which the catch
            // turns into null.
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null path counts as missing.
     */
    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on. For example, 125000 gives "2:05".
     */
    public static String getMediaTimeString(int milliseconds) {
        // Integer division drops partial seconds, so 1999 ms shows as "0:01". For example, 3725000
        // ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds: "1:02:05".
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Binary units with one decimal: 1536 gives "1.5 KB"; below 1024 it is "N B".
     */
    public static String humanReadableByteCount(long bytes) {
        int unit = 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole power of 1024 that fits: 5000000 bytes gives a log ratio of about 2.2,
        // so exp is 2, the prefix is 'M' and 5000000 / 1048576 is about 4.77, printed "4.8 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Index exp - 1, because exp 1 means K; the six letters cover every positive long.
        char prefix = "KMGTPE".charAt(exp - 1);
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Below API level N only the one-argument Html.fromHtml exists; FROM_HTML_MODE_LEGACY gives
     * newer versions the same output.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

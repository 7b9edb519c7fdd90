/*
 * Each setter opens its own editor and calls apply(), which updates the in-memory values at once
 * and writes the file in the background, so a get right after a set already sees the new value.
 * Instances built with the same prefsName share one file.
 */
package com.peldato.tamilsongs.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one private SharedPreferences file. A missing key reads as null, 0 or false.
 */
public class SharedData {

    private SharedPreferences sharedPreferences;

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    public SharedData(Context context, String prefsName) {
        sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}

/*
 * Static wrapper around the app's default SharedPreferences. init must run before any other
 * method, because every other method dereferences the static preferences or editor and throws
 * NullPointerException while they are null. Writes share one Editor and are persisted right after
 * each put, while reads go straight to the preferences.
 */
package com.valrolin.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferenceUtil {

    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        // Later calls are ignored, so the first Context passed decides the preferences. The editor
        // is created once and reused for every write.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sharedPreferences.edit();
        }
    }

    /**
     * Removes every key in the default preferences, so each getter in K falls back to its default
     * afterwards.
     */
    public static void clear() {
        editor.clear();
        save();
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
        save();
    }

    public static void putValue(String key, int value) {
        editor.putInt(key, value);
        save();
    }

    public static void putValue(String key, long value) {
        editor.putLong(key, value);
        save();
    }

    public static void putValue(String key, boolean value) {
        editor.putBoolean(key, value);
        save();
    }

    /**
     * commit writes synchronously on the calling thread and returns a success flag that is
     * discarded here. apply then queues an asynchronous write of the same editor state.
     */
    public static void save() {
        editor.commit();
        editor.apply();
    }

    public static String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public static int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Android requires that the map returned by getAll not be modified.
     */
    public static Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }


}

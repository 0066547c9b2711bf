/*
 * A thin typed wrapper over one private SharedPreferences file: each getter returns the stored
 * value, or the given default when the key is missing, and each setter writes one key.
 */
package com.lornerex.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. Each call reads or writes the same file, so every instance sees
 * the same values.
 */
public class SharedPreferenceUtils {
    public static final String WHITELIST = "whitelist";
    private static final String PREFERENCE_NAME = "lornerex_preferences";

    private final SharedPreferences mPreferences;

    private SharedPreferenceUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils getInstance(Context context) {
        // Bound to the application context, so holding an instance does not keep an activity
        // alive; a new wrapper is made on every call.
        return new SharedPreferenceUtils(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees them, and writes the
        // file in the background.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}

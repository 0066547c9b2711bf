/*
 * Reads typed values from one private SharedPreferences file named "screen_recorder", and returns
 * the caller's default when a key is missing. Each getInstance call builds a new wrapper, and all
 * wrappers read the same named store.
 */
package core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen recorder's settings. PreferenceHelper writes this same store.
 */
public class AppPreferences {
    protected final SharedPreferences mPreferences;

    protected AppPreferences(Context context) {
        // The application context is used so that a wrapper never holds on to the Activity or
        // Service passed in.
        mPreferences = context.getApplicationContext().getSharedPreferences("screen_recorder", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }
}

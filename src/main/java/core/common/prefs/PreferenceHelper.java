/*
 * Adds writers to AppPreferences, one key per call, and can only be created through getInstance,
 * which returns a new wrapper each time. Each put opens its own editor and applies it, so readers
 * see the value at once while the disk write happens in the background.
 */
package core.common.prefs;

import android.content.Context;

/**
 * Reads and writes the screen recorder's settings, in the store that AppPreferences reads.
 */
public class PreferenceHelper extends AppPreferences {

    private PreferenceHelper(Context context) {
        super(context);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}

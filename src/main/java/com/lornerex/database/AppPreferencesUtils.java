package com.lornerex.database;

import android.content.Context;

import com.lornerex.activity.SettingLockScreenActivity;

/**
 * Writes the charging-screen switch into the key and store that the receivers and the setting
 * screens read.
 */
public class AppPreferencesUtils {
    private final SharedPreferenceUtils mPreferences;

    private AppPreferencesUtils(Context context) {
        mPreferences = SharedPreferenceUtils.getInstance(context);
    }

    public static AppPreferencesUtils getInstance(Context context) {
        return new AppPreferencesUtils(context);
    }

    public void setScreenLock(boolean isOn) {
        mPreferences.setBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, isOn);
    }
}

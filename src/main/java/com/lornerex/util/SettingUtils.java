package com.lornerex.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * System settings that save power while charging. The Settings.System writes need the
 * write-settings permission.
 */
public class SettingUtils {
    /** A low manual backlight, about 20% of 255. */
    private static final int BRIGHTNESS_FOR_CHARGE = 51;
    /** The shortest screen timeout that the popup offers. */
    private static final int SCREEN_TIMEOUT_FOR_CHARGE = 15000;

    public static void setBrightnessForCharge(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS_FOR_CHARGE);
    }

    public static void setScreenTimeoutForCharge(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                SCREEN_TIMEOUT_FOR_CHARGE);
    }

    /**
     * Does nothing on a device without Bluetooth.
     */
    public static void setBluetooth(Context context, boolean isOn) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        if (isOn) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static void setAutoSync(Context context, boolean isOn) {
        ContentResolver.setMasterSyncAutomatically(isOn);
    }
}

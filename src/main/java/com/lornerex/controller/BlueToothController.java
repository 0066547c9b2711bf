/*
 * Bluetooth state as the 0/1 int that ActionItem keeps, switching through SettingUtils, and the
 * system's Bluetooth settings screen.
 */
package com.lornerex.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lornerex.util.SettingUtils;

public class BlueToothController {
    private final Context mContext;

    public BlueToothController(Context context) {
        mContext = context;
    }

    /** 1 on, 0 off or no Bluetooth. */
    public int isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? 1 : 0;
    }

    public void setBluetooth(int isOn) {
        // Only 1 turns it on; any other value, 2 or -1 as well, turns it off.
        SettingUtils.setBluetooth(mContext, isOn == 1);
    }

    public void gotoBluetoothSetting() {
        // The new-task flag lets a context that is not an activity start the screen.
        mContext.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

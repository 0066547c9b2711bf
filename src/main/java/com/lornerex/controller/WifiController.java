/*
 * Wi-Fi state as the 0/1 int of ActionItem, switching it through WifiManager, and the Wi-Fi
 * settings screen.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiController {
    private final Context mContext;
    private final WifiManager mWifiManager;

    public WifiController(Context context) {
        mContext = context;
        // The WifiManager is taken from the application context, not from the given one.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 1 on, 0 off. */
    public int isWifiEnable() {
        return mWifiManager.isWifiEnabled() ? 1 : 0;
    }

    public void setWifi(int isOn) {
        // Only 1 turns Wi-Fi on; any other value turns it off.
        mWifiManager.setWifiEnabled(isOn == 1);
    }

    public void gotoWifiSetting() {
        mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

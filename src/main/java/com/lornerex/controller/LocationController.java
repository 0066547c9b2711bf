/*
 * Location as a 0/1 state for the popup, and a way to the location settings, since location is not
 * switched here.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationController {
    private final Context mContext;

    public LocationController(Context context) {
        mContext = context;
    }

    /** 1 when GPS or network location is on, else 0. */
    public int isLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS is asked first, and the network provider only if GPS is off; either one on gives 1.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
    }

    public void gotoLocationSetting() {
        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

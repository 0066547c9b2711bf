package com.lornerex.controller;

import android.content.Context;
import android.provider.Settings;

public class AirPlaneModeController {
    private final Context mContext;

    public AirPlaneModeController(Context context) {
        mContext = context;
    }

    public boolean isAirplane() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void gotoAirplaneSetting() {
        SettingsPage.open(mContext, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }
}

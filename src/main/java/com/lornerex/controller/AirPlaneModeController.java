/*
 * Reads whether airplane mode is on; it does not switch the mode, and opens the system's airplane
 * settings instead.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirPlaneModeController {
    private final Context mContext;

    public AirPlaneModeController(Context context) {
        mContext = context;
    }

    public boolean isAirplane() {
        // A missing setting counts as 0, so off.
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void gotoAirplaneSetting() {
        mContext.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

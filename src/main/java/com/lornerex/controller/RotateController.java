package com.lornerex.controller;

import android.content.Context;
import android.provider.Settings;

/**
 * Auto-rotation; writing it needs the write-settings permission.
 */
public class RotateController {
    private final Context mContext;

    public RotateController(Context context) {
        mContext = context;
    }

    /** 1 when the screen rotates with the device, else 0. */
    public int isRotate() {
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void setRotateSetting(int isOn) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isOn);
    }
}

package com.lornerex.controller;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.lornerex.util.AppUtils;
import com.lornerex.util.ToastUtils;

/**
 * Frees memory by ending background apps. For a minute after a clean the phone counts as
 * optimized, and a new clean only says so.
 */
public class ClearRamController {
    private static final long OPTIMIZED_MILLIS = 60 * 1000;
    private static long sLastClean = -1;
    private final Context mContext;

    public ClearRamController(Context context) {
        mContext = context;
    }

    public static boolean isOptimized() {
        return sLastClean >= 0 && SystemClock.elapsedRealtime() - sLastClean < OPTIMIZED_MILLIS;
    }

    public void cleanRam() {
        if (isOptimized()) {
            ToastUtils.showToast(mContext, "Your phone is already optimized", Toast.LENGTH_SHORT);
            return;
        }
        float freed = AppUtils.phoneBoost(mContext, false);
        sLastClean = SystemClock.elapsedRealtime();
        ToastUtils.showToast(mContext, "Freed " + (int) Math.max(freed, 0) + " MB", Toast.LENGTH_SHORT);
    }
}

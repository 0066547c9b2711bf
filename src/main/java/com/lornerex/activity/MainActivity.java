package com.lornerex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lornerex.database.SharedPreferenceUtils;

public class MainActivity extends Activity {
    /** Set once the VIP upgrade is paid; the charge screen then loads no ads. */
    public static String VIP_KEY = "is_vip";
    /** Whether the user switched the floating touch on. */
    public static final String KEY_TOUCH_ON = "is_touch_on";

    public static boolean isSystemAlertPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** True when the floating touch is switched on and may draw over other apps. */
    public static boolean shouldStartService(Context context) {
        return SharedPreferenceUtils.getInstance(context).getBoolean(KEY_TOUCH_ON, false)
                && isSystemAlertPermissionGranted(context);
    }
}

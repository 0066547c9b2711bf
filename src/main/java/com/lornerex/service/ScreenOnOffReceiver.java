/*
 * Opens the lock-screen activity when the screen turns off or on. This happens only while the
 * lock-screen preference is on (default true), the device is charging over AC or USB, and none of
 * three listed packages is installed. newInstance hands out one shared instance. Screen on and off
 * broadcasts reach only receivers registered at runtime.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import com.lornerex.activity.LockScreenActivity;
import com.lornerex.activity.SettingLockScreenActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AppUtils;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    /**
     * Created on the first newInstance call and returned unchanged on later calls.
     */
    public static ScreenOnOffReceiver instance;

    public static ScreenOnOffReceiver newInstance() {
        if (instance == null) {
            instance = new ScreenOnOffReceiver();
        }
        return instance;
    }

    public void onReceive(final Context context, Intent intent) {
        boolean isBoosterInstalled = (AppUtils.appInstalledOrNot(context, "com.team.assistivetouch.lornerex") || AppUtils.appInstalledOrNot(context, "com.lornerex.assistivetouch") || AppUtils.appInstalledOrNot(context, "com.att.assistivetouch2"));

        SharedPreferenceUtils pre = SharedPreferenceUtils.getInstance(context);

        if (pre.getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true) && isConnected(context) && !isBoosterInstalled) {

            // On screen off, the activity start is posted 200 ms later on the looper of the thread
            // that receives the broadcast. On screen on, it starts at once. FLAG_ACTIVITY_NEW_TASK
            // is required because the context is not an activity.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent lockScreen = new Intent(context, LockScreenActivity.class);
                        lockScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(lockScreen);
                    }
                }, 200);
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                final Intent lockScreen = new Intent(context, LockScreenActivity.class);
                lockScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(lockScreen);
            }
        }
    }

    public static boolean isConnected(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without
        // registering anything. EXTRA_PLUGGED reads as -1 when absent, and wireless charging
        // counts as not connected.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        return isCharging;
    }

}

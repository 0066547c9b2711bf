/*
 * Reacts to power broadcasts. When a charger is connected and none of the three listed packages is
 * installed, it opens LockScreenActivity, provided the lock screen preference allows it.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornerex.activity.LockScreenActivity;
import com.lornerex.activity.SettingLockScreenActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AppUtils;

public class PlugInControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferenceUtils sharedPreferenceUtils = SharedPreferenceUtils.getInstance(context);
        String action = intent.getAction();
        // The charging lock screen is only shown when none of these related apps is installed
        boolean isBoosterInstalled = AppUtils.appInstalledOrNot(context,"com.team.assistivetouch.lornerex") || AppUtils.appInstalledOrNot(context,"com.lornerex.assistivetouch") || AppUtils.appInstalledOrNot(context,"com.att.assistivetouch2");

        if (action.equals(Intent.ACTION_POWER_CONNECTED)&& !isBoosterInstalled) {
            // The preference defaults to true, so the lock screen appears on charging until the
            // user turns it off.
            if(sharedPreferenceUtils.getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true)) {
                Intent lockScreen = new Intent(context, LockScreenActivity.class);
                // A receiver's context has no activity task, so NEW_TASK is needed for
                // startActivity to launch from here.
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockScreen);
            }
        }else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){

        }
    }
}

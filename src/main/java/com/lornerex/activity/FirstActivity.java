/*
 * Launch entry with no layout of its own that always finishes itself. It either starts
 * LorneRexService in the foreground or opens SplashActivity. The choice depends on a stored
 * version code, on whether the service is already running, and on the overlay permission checked
 * through MainActivity.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.AppUtils;

public class FirstActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored value below 77 counts as an upgrade, and that includes the default 0 on a first
        // install. 77 is then written, so only the next launch sees it as not an upgrade. Example:
        // first run reads 0, 0 < 77, isUpgrade is true, and the splash opens.
        boolean isUpgrade = SharedPreferenceUtils.getInstance(this).getInt("last_version_code", 0) < 77;
        SharedPreferenceUtils.getInstance(this).setInt("last_version_code", 77);
        Log.d("TEST", AppUtils.isChinaPhone() + " " + !isUpgrade + " " + !isServiceRunning(LorneRexService.class));
        // The service is started in the background only on such phones, on a launch that is not
        // first or after upgrade, only if it is not already running and only with overlay
        // permission; otherwise the splash opens.
        if (AppUtils.isChinaPhone() && !isUpgrade && !isServiceRunning(LorneRexService.class)
                && MainActivity.isSystemAlertPermissionGranted(this)) {
            Intent serviceIntent = new Intent(FirstActivity.this, LorneRexService.class);
            serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            ContextCompat.startForegroundService(FirstActivity.this, serviceIntent);
            finish();
        } else {
            finish();
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    /**
     * Scans the services that ActivityManager reports, asking for up to Integer.MAX_VALUE entries,
     * and matches on the full class name. Returns true on the first match and false if none match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}

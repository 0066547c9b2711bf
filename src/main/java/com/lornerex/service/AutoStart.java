/*
 * Starts LorneRexService as a foreground service with the start-foreground action on any broadcast
 * it receives, unless MainActivity.shouldStartService returns false. ContextCompat picks
 * startForegroundService on Android O and later, and startService before that.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.lornerex.activity.MainActivity;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MainActivity.shouldStartService(context)) return;
        Intent serviceIntent = new Intent(context, LorneRexService.class);
        serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}

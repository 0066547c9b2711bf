package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.service.LorneRexService;

/**
 * Opened from the notification while the icon is hidden: starts the service again, which puts the
 * icon back.
 */
public class ShowIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LorneRexService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground"));
        finish();
    }
}

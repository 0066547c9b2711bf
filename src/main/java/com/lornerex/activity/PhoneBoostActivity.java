package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lornerex.controller.ClearRamController;

/**
 * Opened from the notification's boost area: frees memory and says how much.
 */
public class PhoneBoostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ClearRamController(this).cleanRam();
        finish();
    }
}

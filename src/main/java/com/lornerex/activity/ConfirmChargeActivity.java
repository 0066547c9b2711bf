package com.lornerex.activity;

import android.app.Activity;

/**
 * Only its "don't remind" key is used: the charging-screen settings clear it when the screen is
 * left off.
 */
public class ConfirmChargeActivity extends Activity {
    public static final String DONT_REMIND_KEY = "dont_remind_charge";
}

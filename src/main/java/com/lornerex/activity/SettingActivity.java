package com.lornerex.activity;

import android.app.Activity;

/**
 * Only its name is used, as the log tag of the charging-screen setting screens.
 */
public class SettingActivity extends Activity {
}

package com.lornerex.activity;

import android.app.Activity;

public class MainActivity extends Activity {
    /** Set once the VIP upgrade is paid; the charge screen then loads no ads. */
    public static String VIP_KEY = "is_vip";
}

package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

import com.lornerex.activity.ScreenOffActivity;

public class LockScreenController {
    private final Context mContext;

    public LockScreenController(Context context) {
        mContext = context;
    }

    /** Turns the screen dark with ScreenOffActivity, which lets the screen time out at once. */
    public void handleClickLockScreen() {
        mContext.startActivity(new Intent(mContext, ScreenOffActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

/*
 * Starts an installed app by its package name, through the launcher intent that the package
 * manager gives for it.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

public class LaunchAppController {
    private final Context mContext;

    public LaunchAppController(Context context) {
        mContext = context;
    }

    /** Does nothing for a package that has no launcher activity. */
    public void launchApp(String packageName) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        // Needed to start an activity from a context that may not be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

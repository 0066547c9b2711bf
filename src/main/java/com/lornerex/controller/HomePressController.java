/*
 * Home and recent-apps buttons: home starts the launcher through the standard home intent, while
 * recents needs the accessibility service to be connected.
 */
package com.lornerex.controller;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lornerex.service.NavigationService;

public class HomePressController {
    private final Context mContext;

    public HomePressController(Context context) {
        mContext = context;
    }

    public void handleHomePress() {
        // ACTION_MAIN with CATEGORY_HOME resolves to the current launcher; the new-task flag is
        // needed when the context is not an activity.
        mContext.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Goes through the accessibility service; while it is off, opens the accessibility settings.
     */
    public void openRecentApp() {
        // The static field is set when the service connects and cleared when it unbinds.
        if (NavigationService.navigationService != null) {
            NavigationService.navigationService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
        } else {
            mContext.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a system settings page from the service, which has no task of its own.
 */
class SettingsPage {
    static void open(Context context, String action) {
        context.startActivity(new Intent(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package com.lornerex.controller;

import android.content.Context;

/**
 * Only built: the notifications action goes through the accessibility service.
 */
public class ExpandNotificationController {
    public ExpandNotificationController(Context context) {
    }
}

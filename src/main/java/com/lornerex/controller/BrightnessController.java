package com.lornerex.controller;

import android.content.Context;

/**
 * Only built: the popup's brightness panel writes the brightness itself.
 */
public class BrightnessController {
    public BrightnessController(Context context) {
    }
}

/*
 * A flashlight that can be read, switched on or off, and released.
 */
package com.lornerex.controller;

public interface FlashLightInterface {
    boolean isFlashOn();

    void setFlashlight(boolean is);

    void release();
}

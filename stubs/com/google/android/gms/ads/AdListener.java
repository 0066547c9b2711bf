/*
 * Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads), which can't run here.
 * Only the callbacks that the app uses, plus the failure that every request gets.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

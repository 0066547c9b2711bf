/*
 * Stand-in for the AdMob SDK's InterstitialAd (com.google.android.gms.ads). Every load is
 * answered "no fill", so it never is loaded and never shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

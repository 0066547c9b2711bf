/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (com.facebook.ads). Every load
 * is answered "no fill", so it never is loaded and never shows.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.answerNoFill(this, mAdListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        mAdListener = null;
    }
}

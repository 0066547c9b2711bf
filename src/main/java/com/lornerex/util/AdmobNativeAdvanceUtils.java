package com.lornerex.util;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class AdmobNativeAdvanceUtils {

    /**
     * Starts the AdMob SDK. It runs before the screen's layout is set.
     */
    public static void initNativeAds(Activity context) {
        MobileAds.initialize(context);
    }

    /**
     * Loads a native ad into the screen's adView, whose frame shows only once an ad arrives.
     */
    public static void refreshAd(Activity context) {
        AdsUtil.loadAdsNative(context);
    }
}

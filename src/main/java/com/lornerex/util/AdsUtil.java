/*
 * Loads and shows AdMob ads: one interstitial shared app-wide through a static field, and banner
 * and native views found by id in an activity or an inflated view. initAdsFull builds the
 * interstitial once, with a listener that loads the next ad when one is closed. loadAdsFull makes
 * sure that instance exists and then requests an ad, and showAdsFull shows it only once it has
 * loaded. The banner and native loaders make the ad's parent visible when an ad arrives, and the
 * hide methods collapse both the parent and the ad view. Every ad view used here must sit directly
 * inside a FrameLayout, because each method casts the parent to one.
 */
package com.lornerex.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.LockScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdsUtil {
    private static final String AD_UNIT_ID_adsFull = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Shared interstitial, null until the first initAdsFull call; this class never sets it back to
     * null.
     */
    public static InterstitialAd adsFull;

    private static final String TEST_DEVICE = "";

    public static void initAdsFull(final Context context) {
        // Because of this guard, repeated calls keep one instance and one listener, and the
        // listener reloads with the context from the first call.
        if (adsFull == null) {
            adsFull = new InterstitialAd(context);
            adsFull.setAdUnitId(AD_UNIT_ID_adsFull);
            adsFull.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // reload after close
                    loadAdsFull(context);
                    super.onAdClosed();
                }
            });
        }
    }

    public static void loadAdsFull(Context context) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Must run before loadAd so adsFull is non-null on the first call; on later calls it does
        // nothing.
        initAdsFull(context);
        adsFull.loadAd(adRequest);
    }

    /**
     * Only a call made while adsFull is still null starts a load; later calls just log, since
     * reloads come from the close listener.
     */
    public static void loadADsIfNeed(Context context) {
        if (adsFull == null) {
            Log.d("TEST", "ADS: true");
            loadAdsFull(context);
        } else {
            Log.d("TEST", "ADS: false");
        }
    }

    /**
     * Shows the ad and returns true only when an interstitial exists and has finished loading;
     * otherwise nothing is shown and false is returned.
     */
    public static boolean showAdsFull() {
        if (adsFull != null && adsFull.isLoaded()) {
            adsFull.show();
            return true;
        }
        return false;
    }

    public static void loadAdsBanner(final Activity context) {
        // The banner must have the id adsView in this activity's layout; its parent is shown only
        // from onAdLoaded, so a failed load leaves the layout's own visibility.
        final AdView adsView = (AdView) context.findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((FrameLayout) adsView.getParent()).setVisibility(View.VISIBLE);
            }
        });
        adsView.loadAd(adRequest);
    }

    public static void loadAdsNative(final Activity context) {
        final NativeExpressAdView adsView = (NativeExpressAdView) context.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((FrameLayout) adsView.getParent()).setVisibility(View.VISIBLE);
            }
        });
        adsView.loadAd(adRequest);
    }

    /**
     * Variant for a view outside an activity's content. The context must be a LockScreenActivity,
     * because opening the ad casts it and unlocks the screen.
     */
    public static void loadAdsNative(final Context context, View view) {
        final NativeExpressAdView adsView = (NativeExpressAdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((FrameLayout) adsView.getParent()).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ((LockScreenActivity)context).unlockScreen();
            }
        });
        adsView.loadAd(adRequest);
    }

    /**
     * A missing ad view is skipped, so this can be called on any layout; both the container and
     * the view go GONE so neither takes space.
     */
    public static void hideAdsNative(Activity context) {
        final NativeExpressAdView adsView = (NativeExpressAdView) context.findViewById(R.id.adView);
        if (adsView != null) {
            FrameLayout container = (FrameLayout) adsView.getParent();
            container.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }

    public static void hideAdsNative(View view) {
        final NativeExpressAdView adsView = (NativeExpressAdView) view.findViewById(R.id.adView);
        if (adsView != null) {
            FrameLayout container = (FrameLayout) adsView.getParent();
            container.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as hideAdsNative for the banner id; FbAdsUtil calls it when a Facebook banner loads, so
     * only one banner remains visible.
     */
    public static void hideAds(Activity context) {
        AdView adsView = (AdView) context.findViewById(R.id.adsView);
        if (adsView != null) {
            FrameLayout container = (FrameLayout) adsView.getParent();
            container.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }
}

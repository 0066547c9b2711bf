/*
 * Loads one AppLovin MREC banner and shows it in a container that keeps its laid-out state until
 * an ad arrives.
 */
package com.lornerex.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.att.swipe.assistivetouch.R;

public class AppLovinUtil {

    /**
     * Loads a 300x250 MREC ad into the screen's applovin_mrec_container, which shows only once an
     * ad arrives.
     */
    public static void loadMrect(Activity context) {
        // The screen's layout must already hold this container, since findViewById looks it up in
        // the content view.
        final ViewGroup container = (ViewGroup) context.findViewById(R.id.applovin_mrec_container);
        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.MREC, context);
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            // On failure nothing changes, so the container keeps the visibility it has in the
            // layout.
            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });
        adView.loadNextAd();
    }
}

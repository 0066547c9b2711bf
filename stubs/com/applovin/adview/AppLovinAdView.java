/*
 * Stand-in for the AppLovin SDK's AppLovinAdView (com.applovin.adview), which can't run here.
 * Every load is answered "no fill", so the view stays empty.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    /** The code AppLovin gives when it has no ad to serve. */
    public static final int NO_FILL = 204;

    private AppLovinAdLoadListener mAdLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        mAdLoadListener = adLoadListener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdLoadListener != null) mAdLoadListener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}

/*
 * Stand-in for the AdMob SDK's BaseAdView (com.google.android.gms.ads), the view behind AdView
 * and NativeExpressAdView. Every load is answered "no fill", so the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private AdListener mAdListener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(mAdListener);
    }
}

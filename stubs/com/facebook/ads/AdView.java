/*
 * Stand-in for the Facebook Audience Network SDK's banner AdView (com.facebook.ads). Every load is
 * answered "no fill", so the banner stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.answerNoFill(this, mAdListener);
    }
}

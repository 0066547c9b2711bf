/*
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView (com.facebook.ads): an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}

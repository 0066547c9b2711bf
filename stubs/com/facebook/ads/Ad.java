/*
 * Stand-in for the Facebook Audience Network SDK's Ad (com.facebook.ads), which can't run here.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();
}

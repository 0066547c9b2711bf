/*
 * Stand-in for the AppLovin SDK's AppLovinAdSize (com.applovin.sdk).
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize MREC = new AppLovinAdSize();
}

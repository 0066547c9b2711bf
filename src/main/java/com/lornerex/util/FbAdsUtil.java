/*
 * Loads and shows Facebook Audience Network ads: one interstitial kept in a static field, banners
 * added into adViewContainer, and two native ads, one drawn in a custom layout in an activity and
 * one rendered as a template on the lock screen. When a Facebook banner or native ad loads, the
 * matching AdMob view is hidden through AdsUtil, so the two networks do not show ads in the same
 * place at once. The interstitial follows a cycle: loadAdIfNeed starts it, dismissing it loads the
 * next one, and an error clears it. Each native ad is stored in its own field, and callbacks check
 * that field so only the latest request is rendered.
 */
package com.lornerex.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.LockScreenActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

public class FbAdsUtil {

    private static InterstitialAd interstitialAd;
    /**
     * Separate fields keep the in-app and lock-screen native ads from cancelling each other's
     * callbacks through the stale check.
     */
    private static NativeAd nativeAd;
    private static NativeAd nativeAd2;
    /**
     * These three are set only in showNativeAd's onAdLoaded and hold the views of the last ad
     * rendered there.
     */
    private static LinearLayout nativeAdContainer;
    private static FrameLayout adView;
    private static AdChoicesView adChoicesView;

    /**
     * Every call destroys the stored interstitial and builds a new one in its place. Dismissing the
     * ad loads the next one at once. A load error clears the field, so loadAdIfNeed tries again.
     */
    public static void loadInterstitialAd(final Activity context) {
        if (interstitialAd != null) {
            // Releases the previous ad before the field is overwritten.
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads with the activity captured by the call that created this listener.
                loadInterstitialAd(context);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Loads on first use and after a load error. Other reloads come from the dismiss callback.
     */
    public static void loadAdIfNeed(Activity context) {
        if (interstitialAd == null) {
            loadInterstitialAd(context);
        }
    }

    public void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Shows the ad only if one exists and has loaded; after a load error the field is null, so
     * this returns false until loadAdIfNeed has loaded again.
     */
    public static boolean showIntersititialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call creates a new AdView and adds it to the container, so repeated calls add more
     * banners. Only a successful load hides the AdMob banner; after an error it stays visible.
     */
    public static void loadBannerAd(final Activity context) {
        final RelativeLayout adViewContainer = (RelativeLayout) context.findViewById(R.id.adViewContainer);
        AdView adView = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdsUtil.hideAds(context);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        adViewContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Identical to loadBannerAd except for the placement id.
     */
    public static void loadBannerAdBoost(final Activity context) {
        final RelativeLayout adViewContainer = (RelativeLayout) context.findViewById(R.id.adViewContainer);
        AdView adView = new AdView(context, "YOUR_FB_BOOST_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdsUtil.hideAds(context);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        adViewContainer.addView(adView);
        adView.loadAd();
    }

    public static void hideBannerAd(Activity context) {
        // Layouts without adViewContainer throw a NullPointerException, which is caught, so the
        // call then does nothing.
        try {
            RelativeLayout adViewContainer = (RelativeLayout) context.findViewById(R.id.adViewContainer);
            adViewContainer.setVisibility(View.GONE);
        } catch (NullPointerException e) {
        }
    }

    public static void showNativeAd(final Activity context) {
        // Replaces the stored native ad; if an older request answers later, the check in
        // onAdLoaded ignores it.
        nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeAd) {
                    // Ignore callbacks for an ad that has since been replaced
                    return;
                }
                // Create native UI using the ad metadata.
                nativeAdContainer = (LinearLayout) context.findViewById(R.id.native_ad_container);

                // Inflating with attachToRoot false takes layout params from the container without
                // adding the view; addView above does that once.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                adView = (FrameLayout) inflater.inflate(R.layout.custom_native_ads, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // These ids must all exist in custom_native_ads, since each lookup result is used
                // without a null check.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                nativeAd.getAdCoverImage();

                // display in MediaView
                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                adChoicesView = new AdChoicesView(context, nativeAd, true);
                // The AdChoices icon goes at index 0 of ad_unit_content, looked up in the
                // activity, so it becomes that layout's first child.
                LinearLayout adChoicesContainer = (LinearLayout) context.findViewById(R.id.ad_unit_content);
                adChoicesContainer.addView(adChoicesView, 0);

                // Registers the inflated layout so that taps on it are handled as taps on the ad.
                nativeAd.registerViewForInteraction(adView);
                // Hides the AdMob native ad in the same activity once the Facebook one is drawn.
                AdsUtil.hideAdsNative(context);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The lock-screen variant uses the SDK's HEIGHT_300 template instead of the custom layout.
     * ads_container becomes visible only when an ad has loaded, and the AdMob native ad inside
     * lock_view is hidden then.
     */
    public static void showNativeAdLock(final Activity context, final LinearLayout ads_container, final View lock_view) {
        nativeAd2 = new NativeAd(context, "YOUR_FB_LOCK_NATIVE_PLACEMENT_ID");
        nativeAd2.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != nativeAd2) {
                    // Ignore callbacks for an ad that has since been replaced
                    return;
                }
                // Render the Native Ad
                ads_container.setVisibility(View.VISIBLE);
                View adView = com.facebook.ads.NativeAdView.render(context, nativeAd2, NativeAdView.Type.HEIGHT_300);
                adView.setBackgroundColor(0xAAffffff);
                ads_container.addView(adView);

                AdsUtil.hideAdsNative(lock_view);
            }

            // Clicking the ad unlocks the screen, so context must be a LockScreenActivity for the
            // cast to work.
            @Override
            public void onAdClicked(Ad ad) {
                ((LockScreenActivity)context).unlockScreen();
            }
        });

        // Request an ad
        nativeAd2.loadAd();
    }
}

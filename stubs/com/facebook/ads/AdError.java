/*
 * Stand-in for the Facebook Audience Network SDK's AdError (com.facebook.ads): the one error that
 * the stand-ins give, "no fill".
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    /** Answers a load as the network would with no ad to give, on the main thread. */
    static void answerNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ad, NO_FILL);
            }
        });
    }
}

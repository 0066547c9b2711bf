/*
 * Stand-in for Google Play in-app billing, which needs the Play Store and its servers. It charges
 * nothing: every purchase ends unpaid. Only a test's own call to setPaidForTest makes it paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
    private static boolean sPaidForTest;

    public IabHelper(Context context) {
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean paid, String sku);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(sPaidForTest, sku);
    }

    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }
}

// Stand-in for Google Mobile Ads' AdListener: the ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    /** Error code 3 is "no fill", the only error the stand-ins report. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

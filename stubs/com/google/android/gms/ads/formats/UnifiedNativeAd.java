// Stand-in for Google Mobile Ads' UnifiedNativeAd: a loaded native ad (the stand-in loader never makes one).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}

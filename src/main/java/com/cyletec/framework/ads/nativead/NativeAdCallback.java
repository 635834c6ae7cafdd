package com.cyletec.framework.ads.nativead;

/**
 * Outcome of a native ad loaded and rendered into its container.
 */
public interface NativeAdCallback {
    void onNativeAdFailedToLoad();

    void onNativeAdLoaded();
}

package com.cyletec.framework.ads.nativead.loaders;

import com.cyletec.framework.ads.models.NativeAdModel;

import java.util.ArrayList;

/**
 * Outcome of a NativeAdLoader: one ad, a batch of ads, or a failure.
 */
public interface NativeAdLoaderCallback {
    void onNativeAdFailedToLoad();

    void onNativeAdLoaded(NativeAdModel nativeAdModel);

    void onNativeAdsLoaded(ArrayList<NativeAdModel> nativeAdModels);
}

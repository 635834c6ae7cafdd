package com.cyletec.framework.ads.nativead.list;

import com.cyletec.framework.ads.models.NativeAdModel;

import java.util.ArrayList;

/**
 * Receives the ads collected by NativeAdsLoader or NativeAdsOneByOneLoader.
 */
public interface NativeAdsLoaderCallback {
    void onNativeAdsLoaded(ArrayList<NativeAdModel> nativeAdModels);
}

package com.cyletec.framework.ads.models;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.facebook.ads.NativeAd;

/**
 * One loaded native ad of either network, or a "fake" Facebook ad that holds only its id.
 */
public class NativeAdModel {

    private UnifiedNativeAd unifiedNativeAd;
    private NativeAd facebookNativeAd;
    private boolean fake;
    private String nativeAdId;

    public NativeAdModel(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public NativeAdModel(NativeAd facebookNativeAd) {
        this.facebookNativeAd = facebookNativeAd;
    }

    public NativeAdModel(boolean fake, String nativeAdId) {
        this.fake = fake;
        this.nativeAdId = nativeAdId;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public NativeAd getFacebookNativeAd() {
        return facebookNativeAd;
    }
}

/*
 * Renders an AdMob native ad by emptying frameLayout and inflating adLayoutResourceId straight
 * into it, then reporting success to the callback. A null ad reports a render failure and leaves
 * frameLayout as it was. The context argument is not kept.
 */
package com.cyletec.framework.ads.nativead.renderers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Inflates the ad layout into frameLayout, in place of what it held; fails when there is no ad.
 */
public class AdmobNativeAdRenderer {

    private UnifiedNativeAd unifiedNativeAd;
    private FrameLayout frameLayout;
    private LayoutInflater layoutInflater;
    private int adLayoutResourceId;
    private NativeAdRendererCallback callback;

    public AdmobNativeAdRenderer(UnifiedNativeAd unifiedNativeAd, Context context, FrameLayout frameLayout, LayoutInflater layoutInflater, int adLayoutResourceId, NativeAdRendererCallback callback) {
        this.unifiedNativeAd = unifiedNativeAd;
        this.frameLayout = frameLayout;
        this.layoutInflater = layoutInflater;
        this.adLayoutResourceId = adLayoutResourceId;
        this.callback = callback;
    }

    public void renderAd() {
        if (unifiedNativeAd == null) {
            callback.onNativeAdFailedToRender();
            return;
        }
        frameLayout.removeAllViews();
        // With attachToRoot true the inflated layout is added to frameLayout here, so no separate
        // addView is needed.
        layoutInflater.inflate(adLayoutResourceId, frameLayout, true);
        callback.onNativeAdRendered();
    }
}

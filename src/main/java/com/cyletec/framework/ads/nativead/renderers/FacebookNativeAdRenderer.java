/*
 * Renders a Facebook native ad: after a null check that reports a render failure and leaves
 * frameLayout alone, it clears frameLayout and inflates adLayoutResourceId into it, then reports
 * success.
 */
package com.cyletec.framework.ads.nativead.renderers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;

/**
 * Inflates the ad layout into frameLayout, in place of what it held; fails when there is no ad.
 */
public class FacebookNativeAdRenderer {

    private NativeAd nativeAd;
    private FrameLayout frameLayout;
    private LayoutInflater layoutInflater;
    private int adLayoutResourceId;
    private NativeAdRendererCallback callback;

    public FacebookNativeAdRenderer(NativeAd nativeAd, FrameLayout frameLayout, Context context, LayoutInflater layoutInflater, int adLayoutResourceId, NativeAdRendererCallback callback) {
        this.nativeAd = nativeAd;
        this.frameLayout = frameLayout;
        this.layoutInflater = layoutInflater;
        this.adLayoutResourceId = adLayoutResourceId;
        this.callback = callback;
    }

    public void renderAd() {
        if (nativeAd == null) {
            callback.onNativeAdFailedToRender();
            return;
        }
        // The clear comes before the inflate, so a render shows only the new layout and never
        // stacks it on an old one.
        frameLayout.removeAllViews();
        layoutInflater.inflate(adLayoutResourceId, frameLayout, true);
        callback.onNativeAdRendered();
    }
}

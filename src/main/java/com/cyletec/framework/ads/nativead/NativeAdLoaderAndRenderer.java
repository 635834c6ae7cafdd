/*
 * Common base for the per-network loader-renderers. It holds the container, context, inflater and
 * ad unit id, and leaves loadAd to each network's subclass.
 */
package com.cyletec.framework.ads.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class NativeAdLoaderAndRenderer {
    protected FrameLayout frameLayout;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected String nativeAdId;

    NativeAdLoaderAndRenderer(FrameLayout frameLayout, Context ctx, LayoutInflater layoutInflater, String nativeAdId) {
        this.frameLayout = frameLayout;
        this.context = ctx;
        this.layoutInflater = layoutInflater;
        this.nativeAdId = nativeAdId;
    }

    /**
     * Starts the fetch, and results go to the subclass's own callbacks.
     */
    public abstract void loadAd();

}

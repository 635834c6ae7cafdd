package com.cyletec.framework.ads.nativead.loaders;

import android.content.Context;

/**
 *
 * This class is wrapped loading mechanism for a particular platform (e.g. Admob, Facebook, etc.)
 *
 */

public abstract class NativeAdLoader {
    protected Context context;
    protected String nativeAdId;
    /**
     * Subclasses set the callback. It may be null, so every report checks it first.
     */
    protected NativeAdLoaderCallback callback;

    NativeAdLoader(Context context, String nativeAdId) {
        this.context = context;
        this.nativeAdId = nativeAdId;
    }

    /**
     * The outcome is reported through the callback.
     */
    public abstract void loadAd();
}

package com.cyletec.framework.ads.nativead.renderers;

/**
 * Outcome of a native ad renderer.
 */
public interface NativeAdRendererCallback {
    void onNativeAdRendered();

    void onNativeAdFailedToRender();
}

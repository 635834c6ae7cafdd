/*
 * Fetches one native ad through AdmobNativeAdLoader and draws it into the given FrameLayout with
 * AdmobNativeAdRenderer, acting as the callback for both stages. A failure at either stage reaches
 * the owner's NativeAdCallback as onNativeAdFailedToLoad, so to the owner a render failure looks
 * like a load failure. A successful render is not passed on, because onNativeAdRendered is empty.
 */
package com.cyletec.framework.ads.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyletec.framework.ads.models.NativeAdModel;
import com.cyletec.framework.ads.nativead.loaders.AdmobNativeAdLoader;
import com.cyletec.framework.ads.nativead.loaders.NativeAdLoaderCallback;
import com.cyletec.framework.ads.nativead.renderers.AdmobNativeAdRenderer;
import com.cyletec.framework.ads.nativead.renderers.NativeAdRendererCallback;

import java.util.ArrayList;

public class AdmobNativeAdLoaderAndRenderer extends NativeAdLoaderAndRenderer implements NativeAdLoaderCallback, NativeAdRendererCallback {

    private int adLayoutResourceId;
    private NativeAdCallback callback;
    private LayoutInflater layoutInflater;

    public AdmobNativeAdLoaderAndRenderer(Context ctx, FrameLayout frameLayout, LayoutInflater layoutInflater, String nativeAdId, int adLayoutResourceId, NativeAdCallback callback) {
        super(frameLayout, ctx, layoutInflater, nativeAdId);
        this.layoutInflater = layoutInflater;
        this.adLayoutResourceId = adLayoutResourceId;
        this.callback = callback;
    }

    /**
     * Ad Manager Ad
     */
    @Override
    public void loadAd() {
        // A missing container or an empty unit id fails at once, without a request. This lets a
        // caller such as NativeAdGenerator move straight to its next network.
        if (frameLayout != null && nativeAdId.length() > 0)
            new AdmobNativeAdLoader(context, nativeAdId, this).loadAd();
        else if (callback != null)
            callback.onNativeAdFailedToLoad();
    }

    /**
     * INTERFACE IMPLEMENTATIONS
     */

    //Native Ads Load Callbacks
    @Override
    public void onNativeAdFailedToLoad() {
        if (callback != null)
            callback.onNativeAdFailedToLoad();
    }

    @Override
    public void onNativeAdLoaded(NativeAdModel nativeAdModel) {
        // Only the model's unified ad goes to the renderer, and the render result returns here
        // through the render callbacks.
        new AdmobNativeAdRenderer(nativeAdModel.getUnifiedNativeAd(), context, frameLayout, layoutInflater, adLayoutResourceId, this).renderAd();
    }

    @Override
    public void onNativeAdsLoaded(ArrayList<NativeAdModel> nativeAdModels) {}

    //Native Ads Render Callbacks
    @Override
    public void onNativeAdRendered() {}

    @Override
    public void onNativeAdFailedToRender() {
        // Partly inflated views are cleared before the failure is reported, so any later attempt
        // starts with an empty container.
        frameLayout.removeAllViews();
        if (callback != null)
            callback.onNativeAdFailedToLoad();
    }

}

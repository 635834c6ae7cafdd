/*
 * Runs a priority waterfall to fill one FrameLayout with a native ad. index walks AdsHelper's
 * network list and nativeUnitIds side by side. Network id 2 builds a Facebook loader-renderer, 1
 * builds an Admob one, and any other id counts as a failure. Each failure advances index to the
 * next entry. When the list runs out, the container is hidden and index returns to 0, so a later
 * loadAd starts from the top.
 */
package com.cyletec.framework.ads.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyletec.framework.ads.AdsHelper;

public class NativeAdGenerator implements NativeAdCallback {

    private FrameLayout frameLayout;
    private String[] nativeUnitIds;
    private Context context;
    private LayoutInflater layoutInflater;
    private int layoutResourceId, index;
    private NativeAdLoaderAndRenderer nativeAdLoaderAndRenderer;

    public NativeAdGenerator(Context ctx, String[] nativeUnitIds, FrameLayout frameLayout, LayoutInflater inflater, int layoutResourceId) {
        this.nativeUnitIds = nativeUnitIds;
        this.context = ctx;
        this.frameLayout = frameLayout;
        this.layoutInflater = inflater;
        this.layoutResourceId = layoutResourceId;
        this.index = 0;
    }

    /**
     * Load ad from the most prioritized network
     */
    public void loadAd() {
        if (frameLayout != null) {
            // With ads switched off in the params, no network is tried and the container is
            // hidden.
            if (AdsHelper.Companion.getAdParams(context).getShowAds())
                getNextAdNetworkNative();
            else
                frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the next available prioritized ad network and loads the corresponding native ad
     */
    private void getNextAdNetworkNative() {
        // The network list must be non-empty, and nativeUnitIds at least as long as it, since both
        // are read at the same index.
        int adNetworkId = AdsHelper.Companion.getAdParams(context).getAdsNetwork()[index];
        if (adNetworkId == 2) {
            nativeAdLoaderAndRenderer = new FacebookNativeAdLoaderAndRenderer(frameLayout, context, layoutInflater, nativeUnitIds[index], layoutResourceId, this);
            nativeAdLoaderAndRenderer.loadAd();
        }
        else if (adNetworkId == 1) {
            nativeAdLoaderAndRenderer = new AdmobNativeAdLoaderAndRenderer(context, frameLayout, layoutInflater, nativeUnitIds[index], layoutResourceId, this);
            nativeAdLoaderAndRenderer.loadAd();
        }else
            onNativeAdFailedToLoad();
    }

    /***
     * INTERFACE IMPLEMENTATIONS
     */
    @Override
    public void onNativeAdFailedToLoad() {
        index++;
        if(AdsHelper.Companion.getAdParams(context).getAdsNetwork().length > index){
            getNextAdNetworkNative();
        }
        else {
            // Example: networks [2, 1] that both fail go through index 0, then 1, then 2. Since 2
            // equals the length, index is reset to 0 here.
            index = 0;
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeAdLoaded() {

    }
}

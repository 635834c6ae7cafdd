/*
 * Collects numberOfAdsToLoad native ads one at a time, running the network waterfall afresh for
 * each ad. A success appends the model and restarts at the first network for the next ad. Failures
 * step index through the networks as in NativeAdGenerator. The list gathered so far goes to the
 * NativeAdsLoaderCallback once the target is met or one ad has exhausted every network.
 */
package com.cyletec.framework.ads.nativead.list;

import android.content.Context;

import com.cyletec.framework.ads.AdsHelper;
import com.cyletec.framework.ads.models.NativeAdModel;
import com.cyletec.framework.ads.nativead.loaders.AdmobNativeAdLoader;
import com.cyletec.framework.ads.nativead.loaders.FacebookNativeAdLoader;
import com.cyletec.framework.ads.nativead.loaders.NativeAdLoaderCallback;

import java.util.ArrayList;

public class NativeAdsOneByOneLoader implements NativeAdLoaderCallback {

    private String[] nativeUnitIds;
    private Context context;
    private int index, numberOfAdsToLoad;
    private NativeAdsLoaderCallback callback;
    ArrayList<NativeAdModel> nativeAdModels;
    int loadedAdCount = 0;

    public NativeAdsOneByOneLoader(Context ctx, String[] nativeUnitIds, NativeAdsLoaderCallback callback) {
        this.nativeUnitIds = nativeUnitIds;
        this.context = ctx;
        this.index = 0;
        this.callback = callback;
        nativeAdModels = new ArrayList<>();
    }

    /**
     * Load ad from the most prioritized network
     */
    public void loadAds(int numberOfAdsToLoad) {
        this.numberOfAdsToLoad = numberOfAdsToLoad;
        nativeAdModels = new ArrayList<>();
        loadedAdCount = 0;
        // If ads are switched off, nothing loads and the callback never fires.
        if (AdsHelper.Companion.getAdParams(context).getShowAds()) {
            loadNextAd();
        }
    }

    private void loadNextAd(){
        // Resetting index makes each new ad prefer the highest-priority network again.
        index = 0;
        getNextAdNetworkNative();
    }

    /**
     * Checks the next available prioritized ad network and loads the corresponding native ad
     */
    private void getNextAdNetworkNative() {
        int adNetworkId = AdsHelper.Companion.getAdParams(context).getAdsNetwork()[index];
        if (adNetworkId == 2) {
            new FacebookNativeAdLoader(context, nativeUnitIds[index], this).loadFakeAd();
        } else if (adNetworkId == 1) {
            new AdmobNativeAdLoader(context, nativeUnitIds[index], this).loadAd();
        }else
            onNativeAdFailedToLoad();
    }

    /***
     * INTERFACE IMPLEMENTATIONS
     */
    @Override
    public void onNativeAdFailedToLoad() {
        // When every network has failed for this ad, the ads collected so far are handed over.
        index++;
        if(AdsHelper.Companion.getAdParams(context).getAdsNetwork().length > index) {
            getNextAdNetworkNative();
        } else if (callback != null) {
            callback.onNativeAdsLoaded(nativeAdModels);
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAdModel nativeAdModel) {
        nativeAdModels.add(nativeAdModel);
        loadedAdCount++;
        // Example: target 3 with networks [1, 2]. Ad 1 comes from Admob, and ad 2 from Facebook
        // after Admob fails. Ad 3 then fails on both, leaving index at 2, so two ads are handed
        // over. A target of 0 still loads one ad, because this check runs only after the first
        // success.
        if(loadedAdCount < numberOfAdsToLoad){
            loadNextAd();
        }else {
            if (callback != null) {
                callback.onNativeAdsLoaded(nativeAdModels);
            }
        }
    }

    @Override
    public void onNativeAdsLoaded(ArrayList<NativeAdModel> nativeAdModels) {
    }
}

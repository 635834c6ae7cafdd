package com.cyletec.framework.ads.nativead.list;

import android.content.Context;

import com.cyletec.framework.ads.AdsHelper;
import com.cyletec.framework.ads.models.NativeAdModel;
import com.cyletec.framework.ads.nativead.loaders.AdmobNativeAdsLoader;
import com.cyletec.framework.ads.nativead.loaders.FacebookNativeAdLoader;
import com.cyletec.framework.ads.nativead.loaders.NativeAdLoaderCallback;

import java.util.ArrayList;

/**
 * Collects numberOfAdsToLoad native ads across the configured networks and hands them over once
 * through callback.
 */
public class NativeAdsLoader implements NativeAdLoaderCallback {

    private String[] nativeUnitIds;
    private Context context;
    private int index, numberOfAdsToLoad;
    private NativeAdsLoaderCallback callback;
    ArrayList<NativeAdModel> nativeAdModels;

    public NativeAdsLoader(Context ctx, String[] nativeUnitIds, NativeAdsLoaderCallback callback) {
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
        // With ads switched off nothing is requested and callback is never called.
        if (AdsHelper.Companion.getAdParams(context).getShowAds()) {
            loadNextAd();
        }
    }

    /**
     * Each new round starts again at the highest-priority network.
     */
    private void loadNextAd(){
        index = 0;
        getNextAdNetworkNative();
    }

    /**
     * Checks the next available prioritized ad network and loads the corresponding native ads
     */
    private void getNextAdNetworkNative() {
        int adNetworkId = AdsHelper.Companion.getAdParams(context).getAdsNetwork()[index];
        if (adNetworkId == 2) {
            new FacebookNativeAdLoader(context, nativeUnitIds[index], this).loadFakeAd();
        } else if (adNetworkId == 1) {
            // Only the ads still missing are requested. Example: 5 wanted with 2 collected asks
            // for 3.
            new AdmobNativeAdsLoader(context, nativeUnitIds[index], numberOfAdsToLoad - nativeAdModels.size(), this).loadAd();
        }else
            onNativeAdFailedToLoad();
    }

    /***
     * INTERFACE IMPLEMENTATIONS
     */
    @Override
    public void onNativeAdFailedToLoad() {
        // When the last network fails, the ads collected so far are handed over.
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
        checkAllAdsLoaded();
    }

    @Override
    public void onNativeAdsLoaded(ArrayList<NativeAdModel> nativeAdModels) {
        this.nativeAdModels.addAll(nativeAdModels);
        // The running total is compared with the target. A short batch moves on as a failure
        // does, to the next network or, after the last, to the callback.
        if(this.nativeAdModels.size() < numberOfAdsToLoad){
            onNativeAdFailedToLoad();
        }else {
            checkAllAdsLoaded();
        }
    }

    /**
     * callback fires once the collected total reaches numberOfAdsToLoad; until then a new
     * round begins. A failed last network hands over what was collected instead.
     */
    private void checkAllAdsLoaded(){
        if(this.nativeAdModels.size() < numberOfAdsToLoad){
            loadNextAd();
        }else {
            if (callback != null) {
                callback.onNativeAdsLoaded(nativeAdModels);
            }
        }
    }
}

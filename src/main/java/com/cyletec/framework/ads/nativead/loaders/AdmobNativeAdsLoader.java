/*
 * Requests a batch of AdMob unified native ads and delivers them together as one list. loadAd
 * resets the nativeAdModels list, builds an AdLoader and calls loadAds with numberOfAdsToLoad.
 * Each arriving ad is appended, and the callback receives the whole list once the loader reports
 * it is no longer loading. The adLoader field is shared with the loaded listener so that it can
 * check that state, and any SDK failure or an empty unit ID goes to onNativeAdFailedToLoad.
 */
package com.cyletec.framework.ads.nativead.loaders;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.cyletec.framework.ads.models.NativeAdModel;

import java.util.ArrayList;

public class AdmobNativeAdsLoader extends NativeAdLoader {

    /**
     * The number of ads requested, passed unchanged to loadAds.
     */
    private int numberOfAdsToLoad;
    /**
     * Recreated at the start of each loadAd call, so ads from an earlier batch are never mixed
     * into a new one; the callback receives this list object itself.
     */
    private ArrayList<NativeAdModel> nativeAdModels;
    private AdLoader adLoader;

    public AdmobNativeAdsLoader(Context context, String nativeAdId, int numberOfAdsToLoad, NativeAdLoaderCallback callback) {
        super(context, nativeAdId);
        this.callback = callback;
        this.numberOfAdsToLoad = numberOfAdsToLoad;
    }

    @Override
    public void loadAd() {
        nativeAdModels = new ArrayList<>();
        if (nativeAdId.length() > 0) {
            Log.d(AdmobNativeAdsLoader.class.getSimpleName(), "native ad id = " + nativeAdId);
            adLoader = new AdLoader.Builder(context, nativeAdId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    Log.d(AdmobNativeAdsLoader.class.getSimpleName(), "onUnifiedNativeAdLoaded");
                    // Ads accumulate until isLoading() reports false after an add; for example,
                    // with three requested, the first two calls only add and the third hands all
                    // three to the callback in one call.
                    nativeAdModels.add(new NativeAdModel(unifiedNativeAd));
                    if (adLoader != null && !adLoader.isLoading() && callback != null) {
                        callback.onNativeAdsLoaded(nativeAdModels);
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(AdmobNativeAdsLoader.class.getSimpleName(), "Failed to load native ad: " + errorCode);
                    // Failure goes only to the failure callback, and ads already collected in
                    // nativeAdModels are not delivered by this path.
                    if (callback != null) {
                        callback.onNativeAdFailedToLoad();
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adLoader.loadAds(request, numberOfAdsToLoad);
        } else {
            if (callback != null) {
                callback.onNativeAdFailedToLoad();
            }
        }
    }
}

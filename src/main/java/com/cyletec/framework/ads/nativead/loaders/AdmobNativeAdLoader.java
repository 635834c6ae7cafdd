/*
 * Requests a single AdMob unified native ad for the stored unit ID and reports the outcome through
 * the inherited callback. loadAd builds an AdLoader whose loaded listener wraps the ad in a
 * NativeAdModel and whose ad listener reports failure. An empty ID skips the SDK and reports
 * failure at once, and a null callback drops either outcome without notice.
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

public class AdmobNativeAdLoader extends NativeAdLoader {

    public AdmobNativeAdLoader(Context context, String nativeAdId, NativeAdLoaderCallback callback) {
        super(context, nativeAdId);
        this.callback = callback;
    }

    @Override
    public void loadAd() {
        // An empty unit ID never reaches the SDK; the else branch reports failure synchronously,
        // inside the loadAd call itself.
        if (nativeAdId.length() > 0) {
            AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (callback != null) {
                        callback.onNativeAdLoaded(new NativeAdModel(unifiedNativeAd));
                    }
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The numeric error code is only logged, so the callback learns that loading
                    // failed but not why.
                    Log.e(AdmobNativeAdLoader.class.getSimpleName(), "Failed to load native ad: " + errorCode);
                    if (callback != null) {
                        callback.onNativeAdFailedToLoad();
                    }
                }
            });
            NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            // loadAd rather than loadAds requests exactly one ad, so the loaded listener fires at
            // most once per call.
            adLoader.loadAd(request);
        } else {
            if (callback != null) {
                callback.onNativeAdFailedToLoad();
            }
        }
    }
}

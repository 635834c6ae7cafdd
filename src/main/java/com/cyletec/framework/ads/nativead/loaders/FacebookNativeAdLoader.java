/*
 * Loads one Audience Network native ad, retrying a failed load by calling loadAd again until
 * LOAD_MAX attempts have been made, then reporting failure. loadCount is the shared attempt
 * counter: loadAd increments it before each request, onError compares it with LOAD_MAX, and a
 * success resets it to zero. loadFakeAd skips the network and hands back a NativeAdModel built
 * from only the unit ID.
 */
package com.cyletec.framework.ads.nativead.loaders;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.cyletec.framework.ads.models.NativeAdModel;

public class FacebookNativeAdLoader extends NativeAdLoader {

    /**
     * Counts total attempts, not extra retries: with 3, onError retries while loadCount is 1 or 2
     * and gives up at 3.
     */
    public static final int LOAD_MAX = 3;
    private int loadCount;

    public FacebookNativeAdLoader(Context context, String nativeAdId, NativeAdLoaderCallback callback) {
        super(context, nativeAdId);
        this.callback = callback;
        loadCount = 0;
    }

    public void loadFakeAd() {
        // Resets the counter so a later real load starts with a full set of attempts.
        loadCount = 0;
        if (nativeAdId.length() > 0) {
            if (callback != null) {
                callback.onNativeAdLoaded(new NativeAdModel(true, nativeAdId));
            }
        } else {
            if (callback != null) {
                callback.onNativeAdFailedToLoad();
            }
        }
    }

    @Override
    public void loadAd() {
        if (nativeAdId.length() > 0) {
            // Each attempt creates a new NativeAd, and the listener captures this instance, so a
            // success wraps the ad that actually loaded.
            final NativeAd nativeAd = new NativeAd(context, nativeAdId);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(FacebookNativeAdLoader.class.getSimpleName(), "Failed to load facebook native ad: " + error.getErrorMessage() + " retryCount = " + loadCount);
                    // loadCount is not reset when failure is reported, so after giving up a new
                    // loadAd gets one attempt until some load succeeds or loadFakeAd runs.
                    if (loadCount < LOAD_MAX) {
                        loadAd();
                    } else {
                        if (callback != null) {
                            callback.onNativeAdFailedToLoad();
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loadCount = 0;
                    if (callback != null) {
                        callback.onNativeAdLoaded(new NativeAdModel(nativeAd));
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            nativeAd.setAdListener(nativeAdListener);
            // Incremented before the request so the first onError already sees a count of 1.
            loadCount++;
            nativeAd.loadAd();
        } else {
            if (callback != null) {
                callback.onNativeAdFailedToLoad();
            }
        }
    }
}

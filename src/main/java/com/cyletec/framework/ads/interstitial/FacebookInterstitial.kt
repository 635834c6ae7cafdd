/*
 * Wraps an Audience Network interstitial behind InterstitialInterface, in the same way as the
 * AdMob version. initInterstitial creates the ad for the unit id, attaches a listener that passes
 * loaded, error and dismissed events on to the InterstitialCallback, and then starts loading.
 * Clicks, impressions and displays are ignored, and showInterstitial must come after
 * initInterstitial.
 */
package com.cyletec.framework.ads.interstitial

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitial(private val context: Context, private val adUnitId: String, private val callback: InterstitialCallback): InterstitialInterface {

    private lateinit var interstitial: InterstitialAd

    override fun initInterstitial() {

        interstitial = InterstitialAd(context, adUnitId)

        interstitial.setAdListener(object: InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                callback.onInterstitialClosed()
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            // Every AdError, whatever its code, is reported as a load failure.
            override fun onError(ad: Ad, adError: AdError) {
                callback.onInterstitialAdFailedToLoad()
            }

            override fun onAdLoaded(ad: Ad) {
                callback.onInterstitialAdLoaded()
            }

        })
        interstitial.loadAd()
    }

    override fun showInterstitial() {
        interstitial.show()
    }
}

/*
 * Wraps a Google Mobile Ads interstitial behind InterstitialInterface. initInterstitial builds the
 * ad and starts loading it, and its listener passes load success, load failure and close events on
 * to the InterstitialCallback. showInterstitial needs initInterstitial to have run first, because
 * it reads the lateinit field.
 */
package com.cyletec.framework.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdmobInterstitial(private val context: Context, private val adUnitId: String, private val callback: InterstitialCallback): InterstitialInterface {

    /**
     * Set only in initInterstitial, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interstitial: InterstitialAd

    override fun initInterstitial() {
        interstitial = InterstitialAd(context)
        interstitial.adUnitId = adUnitId
        val request: AdRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
        interstitial.loadAd(request)
        // Each override calls the superclass first, then the matching callback method.
        interstitial.adListener = object: AdListener(){
            override fun onAdClosed() {
                super.onAdClosed()
                callback.onInterstitialClosed()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                callback.onInterstitialAdFailedToLoad()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                callback.onInterstitialAdLoaded()
            }
        }
    }

    override fun showInterstitial() {
        interstitial.show()
    }
}

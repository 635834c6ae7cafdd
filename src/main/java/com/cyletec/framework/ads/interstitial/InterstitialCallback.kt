package com.cyletec.framework.ads.interstitial

/**
 * Load, failure and close events of an InterstitialInterface.
 */
interface InterstitialCallback {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdFailedToLoad()
    fun onInterstitialClosed()
}

/*
 * Shared contract: call initInterstitial to load, then showInterstitial to display.
 */
package com.cyletec.framework.ads.interstitial

interface InterstitialInterface {
    fun initInterstitial()
    fun showInterstitial()
}

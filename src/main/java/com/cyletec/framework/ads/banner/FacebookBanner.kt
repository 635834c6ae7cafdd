/*
 * Builds a Facebook AdView with the BANNER_HEIGHT_50 size for the unit id and sends its load and
 * error events to the BannerCallback, ignoring clicks and impressions. It then puts the view into
 * the placeholder and starts the load; only destroy is passed on, while resume and pause keep the
 * base class's empty bodies.
 */
package com.cyletec.framework.ads.banner

import android.app.Activity
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

/**
 * Puts a Facebook banner into adPlaceholder, in place of what it held, and starts its load.
 */
class FacebookBanner(activity: Activity, adPlaceholder: FrameLayout, unitId: String, callback: AbstractBanner.BannerCallback) : AbstractBanner() {

    private val adView = AdView(activity, unitId, AdSize.BANNER_HEIGHT_50)

    init {
        adView.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                callback.onBannerAdFailedToLoad()
            }

            override fun onAdLoaded(ad: Ad) {
                callback.onBannerAdLoaded()
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })
        // Emptying the placeholder first makes this banner its only child, replacing any earlier
        // network's banner.
        adPlaceholder.removeAllViews()
        adPlaceholder.addView(adView)
        adView.loadAd()
    }

    override fun destroy() {
        adView.destroy()
    }
}

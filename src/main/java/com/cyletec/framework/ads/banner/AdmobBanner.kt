/*
 * Builds an AdMob AdView with the smart-banner size, sends its load and failure events to the
 * BannerCallback, puts it into the placeholder and requests an ad; resume, pause and destroy pass
 * straight to the view.
 */
package com.cyletec.framework.ads.banner

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Puts an AdMob banner into adPlaceholder, in place of what it held, and starts its load.
 */
class AdmobBanner(activity: Activity, adPlaceholder: FrameLayout, unitId: String, callback: AbstractBanner.BannerCallback) : AbstractBanner() {

    private val adView = AdView(activity)

    init {
        adView.setAdUnitId(unitId)
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                callback.onBannerAdLoaded()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                callback.onBannerAdFailedToLoad()
            }
        })
        // Clearing first leaves this banner as the placeholder's only child, even over a banner
        // that an earlier attempt put there.
        adPlaceholder.removeAllViews()
        adPlaceholder.addView(adView)
        // The listener is set before the load starts, so the outcome reaches the callback.
        adView.loadAd(AdRequest.Builder().build())
    }

    override fun resume() {
        adView.resume()
    }

    override fun pause() {
        adView.pause()
    }

    override fun destroy() {
        adView.destroy()
    }
}

/*
 * Base activity that shows a banner in the R.id.adPlaceholder frame, falling back through ad
 * networks in the order given by adParams.adsNetwork. Each failed load moves index forward and
 * builds the next network's banner with the unit id at the same position in getBannerUnitId. When
 * the list runs out, the placeholder is hidden. The lifecycle callbacks resume, pause and destroy
 * the current banner.
 */
package com.cyletec.framework.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.cyletec.framework.R
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.banner.AbstractBanner
import com.cyletec.framework.ads.banner.AdmobBanner
import com.cyletec.framework.ads.banner.FacebookBanner
import com.cyletec.framework.ads.models.AdParams

abstract class BannerActivity : BaseActivity(), AbstractBanner.BannerCallback{
    private lateinit var adParams: AdParams
    private lateinit var banner: AbstractBanner
    /**
     * Shared position in adsNetwork and in the unit id array, and it only grows.
     */
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adParams = AdsHelper.getAdParams(this)
        if (findViewById<FrameLayout>(R.id.adPlaceholder) != null) {
            if (adParams.showAds) {
                getNextAdNetworkBanner()
            } else {
                val adPlaceholder: FrameLayout = findViewById(R.id.adPlaceholder)
                adPlaceholder.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // isInitialized covers the case where no banner was ever built, for example when ads are
        // off or the placeholder is missing.
        if (AdsHelper.showAds(this) && getBannerUnitId().isNotEmpty() && this::banner.isInitialized) {
            banner.resume()

        }
    }

    override fun onPause() {
        if (AdsHelper.showAds(this) && getBannerUnitId().isNotEmpty() && this::banner.isInitialized) {
            banner.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (AdsHelper.showAds(this) && getBannerUnitId().isNotEmpty() && this::banner.isInitialized) {
            banner.destroy()
        }
        super.onDestroy()
    }

    private fun getNextAdNetworkBanner() {
        val adNetwork = adParams.adsNetwork[index]
        // 2 = Facebook banner, 1 = AdMob banner
        if (adNetwork == 2) {
            val adPlaceholder: FrameLayout = findViewById(R.id.adPlaceholder)
            banner = FacebookBanner(this,
                adPlaceholder, getBannerUnitId()[index], this)
        } else if (adNetwork == 1) {
            val adPlaceholder: FrameLayout = findViewById(R.id.adPlaceholder)
            banner = AdmobBanner(this,
                adPlaceholder, getBannerUnitId()[index], this)
        } else {
            // An unknown network code is treated as a failed load, so the chain moves to the next
            // entry. For example, with adsNetwork [0, 1] this ends with an AdMob banner that uses
            // unit id 1.
            onBannerAdFailedToLoad()
        }
    }

    override fun onBannerAdLoaded() {

    }

    override fun onBannerAdFailedToLoad() {
        index++
        if (this::banner.isInitialized)  banner.destroy()
        if (adParams.adsNetwork.size > index) {
            getNextAdNetworkBanner()
        } else {
            val adPlaceholder: FrameLayout = findViewById(R.id.adPlaceholder)
            adPlaceholder.visibility = View.GONE
        }
    }

    protected abstract fun getBannerUnitId(): Array<String>
}

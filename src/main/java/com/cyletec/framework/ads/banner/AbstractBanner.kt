package com.cyletec.framework.ads.banner

/**
 * A network's banner placed in an ad placeholder; load and failure go to BannerCallback.
 */
abstract class AbstractBanner {

    open fun resume() {}

    open fun pause() {}

    abstract fun destroy()

    interface BannerCallback {
        fun onBannerAdLoaded()
        fun onBannerAdFailedToLoad()
    }
}

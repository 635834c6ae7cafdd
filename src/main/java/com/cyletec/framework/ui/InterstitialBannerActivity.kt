/*
 * Loads and shows an interstitial ad for an activity by working down an ordered list of ad
 * networks, moving to the next one when a load fails. The network codes from AdsHelper's ad params
 * and the subclass's unit ID array are read at the same index, so the two are parallel lists.
 * showInterstitial does one of three things: shows an ad that is already loaded, waits behind a
 * progress dialog and leaves the load callbacks to finish, or goes straight to showNextScreen. The
 * wrapper callbacks update the shared index and flags, and each load result is logged to Firebase
 * Analytics under one event name.
 */
package com.cyletec.framework.ui

import android.app.ProgressDialog
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.cyletec.framework.R
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.interstitial.AdmobInterstitial
import com.cyletec.framework.ads.interstitial.FacebookInterstitial
import com.cyletec.framework.ads.interstitial.InterstitialCallback
import com.cyletec.framework.ads.interstitial.InterstitialInterface

abstract class InterstitialBannerActivity : BannerActivity(), InterstitialCallback {

    protected var showInterstitialWhenLoaded: Boolean = false
    protected var isInterstitialAdLoaded: Boolean = false

    private lateinit var interstitial: InterstitialInterface
    /**
     * Position in both adsNetwork and getInterstitialUnitId(); set back to 0 after a success or
     * after every network has failed.
     */
    private var index: Int = 0
    private var dialog: ProgressDialog? = null
    /**
     * Set once the last network fails, so the next showInterstitial moves on without waiting.
     */
    private var allAdLoadingFinished: Boolean = false

    protected abstract fun getInterstitialUnitId(): Array<String>
    protected abstract fun isInterstitialActivated(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isInterstitialActivated()) {
            initInterstitial()
        }
    }

    protected fun initInterstitial() {
        isInterstitialAdLoaded = false
        // A wrapper is built here only when none exists or index is 0; after a failure the
        // callback has already built the next network's wrapper, and this keeps it.
        if (!this::interstitial.isInitialized || index == 0) getNextAdNetworkInterstitial()
        interstitial.initInterstitial()
    }

    /**
     * Shows a loaded ad, or starts a new load and moves on if every network failed, or shows a
     * spinner and leaves the load callback to finish the show.
     */
    protected fun showInterstitial() {
        showInterstitialWhenLoaded = false
        if (isInterstitialActivated()) {
            if (isInterstitialAdLoaded) {
                interstitial.showInterstitial()
                // Cleared so a later call waits for a new load instead of showing this ad again.
                isInterstitialAdLoaded = false
            } else if (allAdLoadingFinished) {
                // Cleared so the skip happens once; the new load starts from index 0.
                allAdLoadingFinished = false
                initInterstitial()
                showNextScreen()
            } else {
                showInterstitialLoading()
                // Set after the dialog opens, so onInterstitialAdLoaded or the final failure
                // completes the show.
                showInterstitialWhenLoaded = true
            }
        } else {
            showNextScreen()
        }
    }

    fun showInterstitialLoading() {
        dialog = ProgressDialog.show(this@InterstitialBannerActivity, "", getString(R.string.loading_splash), true)
    }

    fun hideInterstitialLoading() {
        // Skips the dismiss once the activity is finishing or destroyed, since its window may
        // already be gone.
        if (!isDestroyed && !isFinishing) {
            dialog?.dismiss()
        }
    }

    private fun getNextAdNetworkInterstitial() {
        // Network codes: 2 = Facebook, 1 = AdMob
        when (AdsHelper.getAdParams(this).adsNetwork[index]) {
            2
            -> interstitial = FacebookInterstitial(this, getInterstitialUnitId()[index], this)
            1
            -> interstitial = AdmobInterstitial(this, getInterstitialUnitId()[index], this)
            else -> onInterstitialAdFailedToLoad()
        }
    }

    override fun onInterstitialAdFailedToLoad() {
        // With adsNetwork [2, 1], a Facebook failure makes index 1 and 2 > 1, so AdMob is tried; a
        // second failure makes index 2 and ends the pass.
        index++
        if (AdsHelper.getAdParams(this).adsNetwork.size > index) {
            FirebaseAnalytics.getInstance(this).logEvent(INTERSTITIAL_LOAD_EVENT, Bundle().apply {
                putString("load", "error - load next network")
            })
            getNextAdNetworkInterstitial()
            initInterstitial()
        } else {
            FirebaseAnalytics.getInstance(this).logEvent(INTERSTITIAL_LOAD_EVENT, Bundle().apply {
                putString("load", "error")
            })
            hideInterstitialLoading()
            index = 0
            allAdLoadingFinished = true
            // A waiting show request is answered by moving on without an ad.
            if (showInterstitialWhenLoaded) {
                showInterstitialWhenLoaded = false
                showNextScreen()
            }
        }
    }

    override fun onInterstitialAdLoaded() {
        FirebaseAnalytics.getInstance(this).logEvent(INTERSTITIAL_LOAD_EVENT, Bundle().apply {
            putString("load", "success")
        })
        // Resets index so the next load starts again from the first entry.
        index = 0
        hideInterstitialLoading()
        isInterstitialAdLoaded = true
        if (showInterstitialWhenLoaded) {
            showInterstitialWhenLoaded = false
            interstitial.showInterstitial()
        }
    }

    override fun onInterstitialClosed() {
        // Starts the next load before moving on, so an ad can be ready for the next
        // showInterstitial.
        initInterstitial()
        showNextScreen()
    }

    abstract fun showNextScreen()

    companion object {
        const val INTERSTITIAL_LOAD_EVENT = "interstitial_load"
    }
}

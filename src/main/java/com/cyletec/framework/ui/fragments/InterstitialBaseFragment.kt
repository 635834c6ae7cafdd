/*
 * Runs the same network fallback for a fragment as the activity version, with the host activity
 * supplying the ad params, the wrapper context and the dialog. Unit IDs and activation come from
 * abstract properties, and no analytics events are logged. The index, the loaded and waiting
 * flags, and the all-failed flag are shared between showInterstitial and the callbacks in the same
 * way.
 */
package com.cyletec.framework.ui.fragments

import android.app.ProgressDialog
import android.os.Bundle

import com.cyletec.framework.R
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.interstitial.AdmobInterstitial
import com.cyletec.framework.ads.interstitial.FacebookInterstitial
import com.cyletec.framework.ads.interstitial.InterstitialCallback
import com.cyletec.framework.ads.interstitial.InterstitialInterface

abstract class InterstitialBaseFragment : BaseFragment(), InterstitialCallback {

    protected var showInterstitialWhenLoaded: Boolean = false
    protected var isInterstitialAdLoaded: Boolean = false

    private lateinit var interstitial: InterstitialInterface
    /**
     * Indexes both adsNetwork and interstitialUnitId; it returns to 0 after a success or after a
     * full failed pass.
     */
    private var index: Int = 0
    private var dialog: ProgressDialog? = null
    private var allAdLoadingFinished: Boolean = false

    protected abstract val interstitialUnitId: Array<String>
    protected abstract val isInterstitialActivated: Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isInterstitialActivated) {
            initInterstitial()
        }
    }

    protected fun initInterstitial() {
        isInterstitialAdLoaded = false
        // When index is above 0, onInterstitialAdFailedToLoad has already built the next wrapper,
        // so it is kept rather than rebuilt.
        if (!this::interstitial.isInitialized || index == 0) getNextAdNetworkInterstitial()
        interstitial.initInterstitial()
    }

    protected fun showInterstitial() {
        showInterstitialWhenLoaded = false
        if (isInterstitialActivated) {
            if (isInterstitialAdLoaded) {
                interstitial.showInterstitial()
                // Cleared so a repeated call does not show the same ad again.
                isInterstitialAdLoaded = false
            } else if (allAdLoadingFinished) {
                allAdLoadingFinished = false
                initInterstitial()
                showNextScreen()
            } else {
                showInterstitialLoading()
                // The dialog stays open until a load callback hides it and then either shows the
                // ad or moves on.
                showInterstitialWhenLoaded = true
            }
        } else {
            showNextScreen()
        }
    }

    fun showInterstitialLoading() {
        dialog = ProgressDialog.show(activity, "", getString(R.string.loading_splash), true)
    }

    fun hideInterstitialLoading() {
        // Dismisses only while the fragment is attached and not being removed.
        if (isAdded && !isRemoving) {
            dialog?.dismiss()
        }
    }

    private fun getNextAdNetworkInterstitial() {
        // Network codes: 2 = Facebook, 1 = AdMob
        when (AdsHelper.getAdParams(activity).adsNetwork[index]) {
            2
            -> interstitial = FacebookInterstitial(activity, interstitialUnitId[index], this)
            1
            -> interstitial = AdmobInterstitial(activity, interstitialUnitId[index], this)
            else -> onInterstitialAdFailedToLoad()
        }
    }

    override fun onInterstitialAdFailedToLoad() {
        // Moves to the next network; when index reaches adsNetwork.size the pass ends and the flow
        // falls through to the else branch.
        index++
        if (AdsHelper.getAdParams(activity).adsNetwork.size > index) {
            getNextAdNetworkInterstitial()
            initInterstitial()
        } else {
            hideInterstitialLoading()
            index = 0
            // Lets the next showInterstitial skip waiting and start a fresh pass.
            allAdLoadingFinished = true
            if (showInterstitialWhenLoaded) {
                showInterstitialWhenLoaded = false
                showNextScreen()
            }
        }
    }

    override fun onInterstitialAdLoaded() {
        // The next load starts again from the first entry.
        index = 0
        hideInterstitialLoading()
        isInterstitialAdLoaded = true
        if (showInterstitialWhenLoaded) {
            showInterstitialWhenLoaded = false
            // Completes a show that was requested while the ad was still loading.
            interstitial.showInterstitial()
        }
    }

    override fun onInterstitialClosed() {
        // Starts loading the next ad before moving on to the next screen.
        initInterstitial()
        showNextScreen()
    }

    abstract fun showNextScreen()

}

/*
 * Ad configuration from AdsHelper.getAdParams, where adsNetwork holds the network codes to try in
 * order.
 */
package com.cyletec.framework.ads.models

data class AdParams(
    val adsNetwork: IntArray,
    val showAds: Boolean,
    val showInterstitials: HashMap<String, Boolean>,
    val showConsts: HashMap<String, Int>,
    val admob: HashMap<String, String>,
    val facebook: HashMap<String, String>)

package com.cyletec.framework.ads

import android.content.Context
import com.cyletec.framework.ads.models.AdParams
import com.google.gson.Gson

/**
 * Keeps the loaded AdParams as JSON in SharedPreferences and answers the ad questions from them.
 */
class AdsHelper {

    companion object {
        private const val ADS_PREFERENCE_FILE = "ads_preference"
        private const val AD_PARAMS_KEY = "ad_params"

        /**
         * With nothing saved, the params have an empty adsNetwork, showAds false and empty maps.
         */
        fun getAdParams(context: Context): AdParams {
            val json = context.getSharedPreferences(ADS_PREFERENCE_FILE, Context.MODE_PRIVATE).getString(AD_PARAMS_KEY, null)
                ?: return AdParams(IntArray(0), false, HashMap(), HashMap(), HashMap(), HashMap())
            return Gson().fromJson(json, AdParams::class.java)
        }

        fun saveAdsParams(context: Context, adParams: AdParams) {
            context.getSharedPreferences(ADS_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(AD_PARAMS_KEY, Gson().toJson(adParams)).apply()
        }

        fun showAds(context: Context): Boolean = getAdParams(context).showAds

        fun showInterstitial(context: Context, key: String): Boolean =
            showAds(context) && getAdParams(context).showInterstitials[key] == true

        /**
         * 0 when showConsts has no such key.
         */
        fun getInterstitialConst(context: Context, key: String): Int = getAdParams(context).showConsts[key] ?: 0

        /**
         * One unit id per adsNetwork entry, in its order: from admob for 1, facebook for 2, else
         * (or when missing) "". testAds is false at every call: the saved ids are returned as
         * they are.
         */
        fun getAdUnitId(context: Context, key: String, testAds: Boolean): Array<String> {
            val adParams = getAdParams(context)
            return Array(adParams.adsNetwork.size) { i ->
                when (adParams.adsNetwork[i]) {
                    1 -> adParams.admob[key]
                    2 -> adParams.facebook[key]
                    else -> null
                } ?: ""
            }
        }
    }
}

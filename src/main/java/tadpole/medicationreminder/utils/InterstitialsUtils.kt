/*
 * Stores a medication-taken counter under one key of a private SharedPreferences file.
 * Incrementing reads the value through the getter and writes back one more; apply() saves it
 * asynchronously.
 */
package tadpole.medicationreminder.utils

import android.content.Context

import com.cyletec.framework.ads.AdsHelper

import tadpole.medicationreminder.Constants

/**
 * Utils to show interstitials
 */
class InterstitialsUtils {

    companion object {

        const val MEDICATION_TAKEN_INTERSTITIAL_COUNT = "medication_taken_interstitial_count"
        const val INTERSTITIALS_PREFERENCE_FILE = "interstitials_preference"

        fun incrementMedicationTakenInterstitialCount(ctx: Context) {
            val editor = ctx.getSharedPreferences(INTERSTITIALS_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
            editor.putInt(MEDICATION_TAKEN_INTERSTITIAL_COUNT, getMedicationTakenInterstitialCount(ctx) + 1)
            editor.apply()
        }

        fun getMedicationTakenInterstitialCount(ctx: Context): Int {
            val prefs = ctx.getSharedPreferences(INTERSTITIALS_PREFERENCE_FILE, Context.MODE_PRIVATE)
            // With nothing stored yet, the default is the interstitial constant AdsHelper returns,
            // so if that is 3 the first increment saves 4.
            return prefs.getInt(MEDICATION_TAKEN_INTERSTITIAL_COUNT,
                    AdsHelper.getInterstitialConst(ctx, Constants.SHOW_MEDICATION_TAKEN_INTERSTITIAL_CONST))
        }

    }

}

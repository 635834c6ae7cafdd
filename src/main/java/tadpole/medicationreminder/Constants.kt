/*
 * Holds compile-time constants: a count for autopromo dialogs, the path of the ads JSON, and the
 * string keys under which ad unit ids and show flags are looked up in the ad configuration.
 */
package tadpole.medicationreminder

class Constants {
    companion object {
        const val AUTOPROMO_DIALOG_COUNT = 2

        const val ADMOB_JSON_PATH = "/apps/medicationreminder/android_ads.json"

        /**
         * Key that ApplicationConfig uses to fetch the AdMob app id from the ad params map.
         */
        const val APP_ID = "appId"

        /**
         * A Boolean value, unlike the ad entries around it, which are all string keys.
         */
        const val SHOW_ADS = false
        /**
         * The remaining entries are key names, not ad ids; per screen they name a banner or
         * interstitial id and a flag controlling whether that interstitial is shown.
         */
        const val SPLASH_INTERSTITIAL_ID = "splashInterstitialId"
        const val MAIN_BANNER_ID = "mainBannerId"
        const val SHOW_SPLASH_INTERSTITIAL = "showSplashInterstitial"

        const val NEW_MEDICATION_BANNER_ID = "newMedicationBannerId"
        const val MEDICATION_IMAGE_SELECTOR_BANNER_ID = "medicationImageSelectorBannerId"
        const val SAVE_MEDICATION_INTERSTITIAL_ID = "saveMedicationInterstitialId"
        const val SHOW_SAVE_MEDICATION_INTERSTITIAL = "showSaveMedicationInterstitial"
        const val NEW_MEDICATION_REMINDER_BANNER_ID = "newMedicationReminderBannerId"

        const val MY_MEDICATION_BANNER_ID = "myMedicationBannerId"

        const val MEDICATION_DETAIL_INTERSTITIAL_ID = "medicationDetailInterstitialId"
        const val FIRST_MEDICATION_BANNER_ID = "firstMedicationBannerId"
        const val SHOW_MEDICATION_DETAIL_INTERSTITIAL = "showMedicationDetailInterstitial"

        const val MEDICATION_TAKEN_INTERSTITIAL_ID = "medicationTakenInterstitialId"
        const val MEDICATION_TAKEN_BANNER_ID = "medicationTakenBannerId"
        const val SHOW_MEDICATION_TAKEN_INTERSTITIAL = "showMedicationTakenInterstitial"
        const val SHOW_MEDICATION_TAKEN_INTERSTITIAL_CONST = "showMedicationTakenInterstitialConst"
    }
}

/*
 * Shows which medication the user is confirming; on save it marks the MedicationEvent from the
 * launching intent as taken, stores it through MedicationEventDBHelper, then either shows an
 * interstitial or finishes with RESULT_OK. Callers build the intent with getCallingIntent, so the
 * event sits under MEDICATION_EVENT_KEY. The ad decision uses a counter kept by
 * InterstitialsUtils, which is read before it is incremented.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.InterstitialBannerActivity
import com.cyletec.framework.utils.SnackbarHelper

import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.utils.InterstitialsUtils

@SuppressLint("ParcelCreator")
class MedicationTakenActivity : InterstitialBannerActivity() {

    override fun getInterstitialUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MEDICATION_TAKEN_INTERSTITIAL_ID, false)
    }

    override fun isInterstitialActivated(): Boolean {
        return AdsHelper.showInterstitial(this, Constants.SHOW_MEDICATION_TAKEN_INTERSTITIAL)
    }

    override fun getBannerUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MEDICATION_TAKEN_BANNER_ID, false)
    }

    override fun getScreenName(): String = "MedicationTakenScreen"

    override fun hasBackToolbarButton(): Boolean = true

    override fun getActivityLayoutResourceId(): Int = R.layout.activity_medication_taken

    /**
     * Read from the intent extra in onCreate, before the click listener that uses it is set up.
     */
    private lateinit var medicationEvent: MedicationEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        medicationEvent = intent.getParcelableExtra(MEDICATION_EVENT_KEY)

        findViewById<TextView>(R.id.medicationTakenTextView).let { textView ->
            textView.text = getString(R.string.medication_taken_text, medicationEvent.name)
        }

        findViewById<Button>(R.id.saveBt).let { button ->
            button.setOnClickListener {
                if (::medicationEvent.isInitialized) {
                    // The same event object is flagged as taken and then saved, so the stored
                    // record carries taken = true.
                    medicationEvent.apply { taken = true }.let { event ->
                        MedicationEventDBHelper.saveMedicationEvent(event)
                        checkInterstitialConst()
                    }
                } else {
                    SnackbarHelper.showErrorMessage(this, R.string.error)
                }
            }
        }
    }

    /**
     * Shows an interstitial on every interstitialConst-th save. With the constant 3 and the
     * counter at 0, 1, 2 and 3, saves one and four show the ad, and saves two and three finish
     * straight away. The counter is incremented after the check in both branches.
     */
    private fun checkInterstitialConst() {
        InterstitialsUtils.getMedicationTakenInterstitialCount(this).let { count ->
            val interstitialConst =
                AdsHelper.getInterstitialConst(this, Constants.SHOW_MEDICATION_TAKEN_INTERSTITIAL_CONST)
            if (count % interstitialConst == 0) {
                showInterstitial()
            } else {
                showNextScreen()
            }
        }

        InterstitialsUtils.incrementMedicationTakenInterstitialCount(this)
    }

    /**
     * Reports RESULT_OK so the launching screen can react to the saved event, then closes.
     */
    override fun showNextScreen() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {

        const val MEDICATION_EVENT_KEY = "medication_event_key"

        /**
         * Builds the intent this activity expects. The event travels as an extra that onCreate
         * reads back with getParcelableExtra.
         */
        fun getCallingIntent(context: Context, medicationEvent: MedicationEvent): Intent =
            Intent(context, MedicationTakenActivity::class.java).apply {
                putExtra(MEDICATION_EVENT_KEY, medicationEvent)
            }
    }
}

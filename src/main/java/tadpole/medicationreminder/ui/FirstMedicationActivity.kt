/*
 * Shows a screen with a banner ad that asks the user to add a first medication. Tapping the add
 * button opens NewMedicationActivity with a blank Medication and waits for its result. When the
 * result is RESULT_OK for NEW_MEDICATION_RESULT_CODE, this screen closes and MainActivity opens.
 * Any other result or request code goes to the base class handling.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.BannerActivity

import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication

@SuppressLint("ParcelCreator")
class FirstMedicationActivity: BannerActivity() {
    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, FirstMedicationActivity::class.java)
        }

        /**
         * Passed as the request code to startActivityForResult; onActivityResult matches on it to
         * recognise the new medication flow.
         */
        const val NEW_MEDICATION_RESULT_CODE = 8484
    }

    override fun getBannerUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.FIRST_MEDICATION_BANNER_ID, false)
    }

    override fun getScreenName(): String {
        return "FirstMedicationScreen"
    }

    override fun hasBackToolbarButton(): Boolean {
        return false
    }

    override fun getActivityLayoutResourceId(): Int {
        return R.layout.activity_frist_medication
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val addButton = findViewById<Button>(R.id.addMedicationBt)

        addButton.setOnClickListener {
            startActivityForResult(NewMedicationActivity.getCallingIntent(this, Medication()), NEW_MEDICATION_RESULT_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                NEW_MEDICATION_RESULT_CODE -> {
                    // Finishing removes this screen from the back stack, so pressing back from
                    // MainActivity does not return to it.
                    finish()
                    startActivity(MainActivity.getCallingIntent(this@FirstMedicationActivity))
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, result)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, result)
        }
    }
}

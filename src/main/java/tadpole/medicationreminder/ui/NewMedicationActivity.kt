/*
 * Shows a Medication received as an intent extra in an editable form: name, quantity and image.
 * The user can pick an image through a selector activity. Continuing writes the typed name and
 * quantity back into that same object and passes it on to the reminder screen. Both child screens
 * report back through onActivityResult. A chosen image updates the medication and the preview. A
 * successful reminder screen makes this activity also return RESULT_OK and close, so completion
 * reaches whoever opened it.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.BannerActivity
import kotlinx.android.synthetic.main.activity_new_medication.*
import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication

@SuppressLint("ParcelCreator")
class NewMedicationActivity : BannerActivity() {

    companion object {
        /**
         * Extra key under which getCallingIntent stores the medication and onCreate reads it back.
         */
        private val MEDICATION_KEY = "medication_key"
        /**
         * The two request codes must differ so onActivityResult can tell which child screen is
         * answering.
         */
        private val IMAGE_SELECTOR_REQUEST_CODE = 3838
        private val MEDICATION_REMINDER_REQUEST_CODE = 3849

        fun getCallingIntent(context: Context, medication: Medication) : Intent {
            val intent = Intent(context, NewMedicationActivity::class.java)
            intent.putExtra(MEDICATION_KEY, medication)
            return intent
        }
    }

    /**
     * Assigned in onCreate before either listener is registered, so every later use finds it set.
     */
    lateinit private var medication: Medication

    override fun getActivityLayoutResourceId() = R.layout.activity_new_medication

    override fun getBannerUnitId() = AdsHelper.getAdUnitId(this, Constants.NEW_MEDICATION_BANNER_ID, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        medication = intent.getParcelableExtra(MEDICATION_KEY)
        medicationNameEditText.setText(medication.name)
        medicationQuantityEditText.setText(medication.quantity)
        medicationImageView.setImageResource(MedicationImageSelectorActivity.getImageResource(medication.image))

        continueBt.setOnClickListener {
            // Only the name is required: an empty name shows the error and stays on this screen,
            // while an empty quantity is accepted.
            if (medicationNameEditText.text?.length ?: 0 > 0) {
                medication.name = medicationNameEditText.text.toString()
                medication.quantity = medicationQuantityEditText.text.toString()

                // Any image picked earlier has already been stored in medication.image, so the
                // reminder screen gets all three edited fields.
                startActivityForResult(NewMedicationReminderActivity.getCallingIntent(this, medication), MEDICATION_REMINDER_REQUEST_CODE)
                medicationNameTextInputLayout.error = null
            }
            else
                medicationNameTextInputLayout.error = getString(R.string.medication_name_mandatory)
        }

        medicationImageBt.setOnClickListener {
            startActivityForResult(MedicationImageSelectorActivity.getCallingIntent(this), IMAGE_SELECTOR_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == IMAGE_SELECTOR_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                // A missing extra falls back to the pill drawable. The result is null only when
                // data itself is null, and the else branch then shows the pill without changing
                // medication.image.
                val image = data?.getIntExtra(MedicationImageSelectorActivity.IMAGE_RESULT_KEY, R.drawable.ic_pill)
                when {
                    image != null -> {
                        medication.image = image
                        medicationImageView.setImageResource(MedicationImageSelectorActivity.getImageResource(image))
                    }
                    else -> medicationImageView.setImageResource(R.drawable.ic_pill)
                }
            }
            // A successful reminder result closes this screen as well, so the new-medication flow
            // ends in a single step.
            requestCode == MEDICATION_REMINDER_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                this.setResult(Activity.RESULT_OK)
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getScreenName() = "NewMedicationScreen"

    override fun hasBackToolbarButton() = true
}

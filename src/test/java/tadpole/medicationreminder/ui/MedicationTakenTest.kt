/*
 * Checks the screen that asks whether a dose was taken, from its opening intent to the stored
 * result. The ad settings are saved first, as the splash would do, since Save goes through the
 * interstitial chain before the screen finishes.
 */
package tadpole.medicationreminder.ui

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.utils.InterstitialsUtils
import tadpole.medicationreminder.saveBundledAdParams
import tadpole.medicationreminder.waitUntil

@RunWith(RobolectricTestRunner::class)
class MedicationTakenTest {

    /** Save marks the dose taken, counts it, goes through the interstitial chain and returns OK. */
    @Test
    fun saveMarksDoseTaken() {
        val app = RuntimeEnvironment.getApplication()
        saveBundledAdParams()
        val medication = Medication(id = 1, name = "Aspirin")
        // Dose 5 is a minute overdue and untaken, stored with medication 1.
        val event = MedicationEvent(5, "Aspirin", System.currentTimeMillis() - 60000, false, medication)
        medication.medicationEvents.add(event)
        MedicationDBHelper.saveMedication(medication)

        val activity = Robolectric.buildActivity(MedicationTakenActivity::class.java,
            MedicationTakenActivity.getCallingIntent(app, event)).setup().get()
        assertEquals("Have you taken Aspirin?", activity.findViewById<TextView>(R.id.medicationTakenTextView).text.toString())
        activity.findViewById<Button>(R.id.saveBt).performClick()
        // The save and the interstitial chain finish asynchronously, so the looper is pumped until
        // the activity is finishing.
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(MedicationEventDBHelper.getAllMedicationEvents().single { it.id == 5 }.taken)
        // The count is read back from the app's stored counter after this one save.
        assertEquals(4, InterstitialsUtils.getMedicationTakenInterstitialCount(app))
    }
}

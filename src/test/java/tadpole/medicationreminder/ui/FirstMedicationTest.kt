/*
 * Checks the screen shown when no medication exists: its add button opens the editor, and the
 * editor's result decides whether the user stays or moves on to the week view. Robolectric's
 * activity shadow records the started intents and replays the results.
 */
package tadpole.medicationreminder.ui

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication

@RunWith(RobolectricTestRunner::class)
class FirstMedicationTest {

    /** Add opens the editor with an empty medication; a cancelled result stays, an OK one opens the week view. */
    @Test
    fun addThenOkOpensMain() {
        val activity = Robolectric.buildActivity(FirstMedicationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.addMedicationBt).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewMedicationActivity::class.java.name, started.component?.className)
        // The editor gets the medication under the key medication_key; a fresh one has an empty
        // name and id -1.
        val medication = started.getParcelableExtra<Medication>("medication_key")!!
        assertEquals("", medication.name)
        assertEquals(-1, medication.id)

        // nextStartedActivity already took the editor intent, so a null next start means the
        // cancel started nothing.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}

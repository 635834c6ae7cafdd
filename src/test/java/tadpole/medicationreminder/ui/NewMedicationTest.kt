/*
 * Checks the new-medication screen and its image selector under Robolectric. The activity shadow
 * catches the intents each screen starts and feeds results back, so the screens it launches never
 * actually run. The first test goes from a refused continue, through an image pick, to the
 * Medication parcel handed to the reminder screen and that screen's OK result. The second checks
 * that the selector returns the clicked position.
 */
package tadpole.medicationreminder.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication

@RunWith(RobolectricTestRunner::class)
class NewMedicationTest {

    /** Empty name → error, nowhere; picked image shows; name and quantity go on to the reminder screen, whose OK closes this one with OK. */
    @Test
    fun nameQuantityAndImageGoOnToReminder() {
        // Starts from a blank Medication, so the name is empty on the first continue.
        val activity = Robolectric.buildActivity(NewMedicationActivity::class.java,
                NewMedicationActivity.getCallingIntent(RuntimeEnvironment.getApplication(), Medication())).setup().get()
        val shadow = shadowOf(activity)
        val nameLayout = activity.findViewById<TextInputLayout>(R.id.medicationNameTextInputLayout)
        activity.findViewById<View>(R.id.continueBt).performClick()
        assertEquals(activity.getString(R.string.medication_name_mandatory), nameLayout.error)
        // A refused continue starts nothing; nextStartedActivity would return its intent
        // otherwise.
        assertNull(shadow.nextStartedActivity)

        activity.findViewById<View>(R.id.medicationImageBt).performClick()
        val selector = shadow.nextStartedActivityForResult.intent
        assertEquals(MedicationImageSelectorActivity::class.java.name, selector.component?.className)
        // Delivers the result to the activity with the request code it used. Position 4 then shows
        // image05, so positions count from zero and the drawable names from one.
        shadow.receiveResult(selector, Activity.RESULT_OK, Intent().putExtra(MedicationImageSelectorActivity.IMAGE_RESULT_KEY, 4))
        val image = activity.findViewById<ImageView>(R.id.medicationImageView).drawable
        assertEquals(R.drawable.image05, shadowOf(image).createdFromResId)

        activity.findViewById<EditText>(R.id.medicationNameEditText).setText("Ibuprofen")
        activity.findViewById<EditText>(R.id.medicationQuantityEditText).setText("1 pill")
        activity.findViewById<View>(R.id.continueBt).performClick()
        assertNull(nameLayout.error)
        val reminder = shadow.nextStartedActivityForResult.intent
        assertEquals(NewMedicationReminderActivity::class.java.name, reminder.component?.className)
        // The !! fails the test if the reminder intent carries no Medication.
        val medication = reminder.getParcelableExtra<Medication>(NewMedicationReminderActivity.MEDICATION_KEY)!!
        assertEquals(listOf("Ibuprofen", "1 pill", 4), listOf(medication.name, medication.quantity, medication.image))

        // The result carries no data; the reminder's OK code alone closes this screen with OK.
        shadow.receiveResult(reminder, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertTrue(activity.isFinishing)
    }

    /** The selector shows the 18 images; a click returns its position with OK. */
    @Test
    fun selectorClickReturnsPosition() {
        val activity = Robolectric.buildActivity(MedicationImageSelectorActivity::class.java).setup().get()
        // Lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.imagesRV)
        assertEquals(18, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The -1 default makes a missing extra fail the test rather than pass as some position.
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra(MedicationImageSelectorActivity.IMAGE_RESULT_KEY, -1))
        assertTrue(activity.isFinishing)
    }
}

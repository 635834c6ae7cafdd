/*
 * Checks the my-medication list: two stored medications with one dose each, shown highest id first
 * with the next dose time. A long tap selects a row, and the delete item, found in the decor view,
 * removes the medication and its events. A tap opens the editor for a result, and the test repeats
 * the tap to show that a second one works too. Ad settings are saved first, as the splash would
 * do.
 */
package tadpole.medicationreminder.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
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
import tadpole.medicationreminder.saveBundledAdParams
import tadpole.medicationreminder.waitUntil

@RunWith(RobolectricTestRunner::class)
class MyMedicationTest {

    /** Lists each medication with its next dose; long tap → delete removes it and its doses; tap opens it for editing, and so does a second tap. */
    @Test
    fun listDeleteAndEdit() {
        val app = RuntimeEnvironment.getApplication()
        saveBundledAdParams()
        val next = System.currentTimeMillis() + 3600000
        listOf("Aspirin", "Ibuprofen").forEachIndexed { i, name ->
            val medication = Medication(id = i + 1, name = name)
            // Event ids 10 and 20 belong to medications 1 and 2, and both are due an hour from
            // now.
            medication.medicationEvents.add(MedicationEvent(10 * (i + 1), name, next, false, medication))
            MedicationDBHelper.saveMedication(medication)
        }

        val activity = Robolectric.buildActivity(MyMedicationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.medicationRV)
        waitUntil { list.childCount == 2 }
        // Higher id first: Ibuprofen (2) above Aspirin (1).
        assertEquals(listOf("Ibuprofen", "Aspirin"), (0..1).map { list.getChildAt(it).text(R.id.medicationName) })
        assertEquals(activity.getString(R.string.next_dose) + ": " + SimpleDateFormat("HH:mm EEEE dd MMMM", Locale.getDefault()).format(Date(next)),
            list.getChildAt(1).text(R.id.medicationNextDose))

        // Long tap on Aspirin's row; the delete action is then looked up in the view tree, not
        // through a menu API.
        list.getChildAt(1).findViewById<View>(R.id.medicationLayout).performLongClick()
        findMenuItem(activity.window.decorView, R.id.action_delete)!!.performClick()
        // Checked straight after the click: medication 1 and its event 10 are already gone while
        // the list refresh is still pending.
        assertEquals(listOf(2), MedicationDBHelper.getAllMedication().map { it.id })
        assertEquals(listOf(20), MedicationEventDBHelper.getAllMedicationEvents().map { it.id })
        waitUntil { list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.medicationLayout).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Taking the intent clears it, so the second wait can pass only if the second tap starts
        // the editor again.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(NewMedicationActivity::class.java.name, started.component!!.className)
        assertEquals("Ibuprofen", started.getParcelableExtra<Medication>("medication_key")!!.name)

        list.getChildAt(0).findViewById<View>(R.id.medicationLayout).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search for the action bar item with the given id; gives the first match, or null
     * when there is none.
     */
    private fun findMenuItem(view: View, id: Int): View? = when {
        view is ActionMenuItemView && view.itemData.itemId == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMenuItem(view.getChildAt(it), id) }
        else -> null
    }
}

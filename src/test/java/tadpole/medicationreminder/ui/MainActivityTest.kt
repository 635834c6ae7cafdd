/*
 * Checks the week view list built from one medication's four doses: one overdue, one half an hour
 * ahead and two on the day after tomorrow. The test waits for the list to fill off the main
 * thread, reads each row's time, header visibility and header text, then taps rows to see which
 * open the taken screen. The tall screen qualifier gives the RecyclerView room to lay out all four
 * rows as children.
 */
package tadpole.medicationreminder.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {

    /** Overdue dose first under "Not taken", the week's doses under day headers; a dose within the hour opens the taken screen, a later one shows the info message. */
    @Test
    fun weekView() {
        val now = System.currentTimeMillis()
        // The day after tomorrow at 12:00, with the seconds left as they are now.
        val day2 = Calendar.getInstance().apply {
            add(Calendar.DATE, 2); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0)
        }.timeInMillis
        // Dose ids follow this order: 1 is 2 h overdue, 2 is due in 30 min, 3 is at day2's noon
        // and 4 an hour later.
        val times = listOf(now - 7200000, now + 1800000, day2, day2 + 3600000)
        val medication = Medication(id = 1, name = "Aspirin", quantity = "1 pill")
        times.forEachIndexed { i, t -> medication.medicationEvents.add(MedicationEvent(i + 1, "Aspirin", t, false, medication)) }
        MedicationDBHelper.saveMedication(medication)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.medicationRV)
        waitUntil { list.childCount == 4 }
        val rows = (0 until 4).map { list.getChildAt(it) }
        val hour = SimpleDateFormat("HH:mm", Locale.getDefault())
        assertEquals(times.map { hour.format(Date(it)) }, rows.map { it.text(R.id.medicationHour) })
        // Row 3 is on the same day as row 2, so it has no header of its own; every other row
        // starts a group.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE),
            rows.map { it.findViewById<View>(R.id.headerLayout).visibility })
        assertEquals(activity.getString(R.string.not_taken_medication), rows[0].text(R.id.headerTitleText))
        assertEquals(SimpleDateFormat("EEEE dd MMMM", Locale.getDefault()).format(Date(day2)), rows[2].text(R.id.headerTitleText))

        // Dose 2 is 30 minutes away, inside the hour, so the tap opens the taken screen with event
        // 2.
        rows[1].findViewById<View>(R.id.medicationEventLayout).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MedicationTakenActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getParcelableExtra<MedicationEvent>(MedicationTakenActivity.MEDICATION_EVENT_KEY)!!.id)

        // Dose 3 is more than a day away, so the tap shows a snackbar instead of starting
        // anything.
        rows[2].findViewById<View>(R.id.medicationEventLayout).performClick()
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(activity.getString(R.string.future_medication_info_text),
            activity.findViewById<View>(android.R.id.content).text(com.google.android.material.R.id.snackbar_text))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /**
     * Reads the text of a child TextView as a String.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}

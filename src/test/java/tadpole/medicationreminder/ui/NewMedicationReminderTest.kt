/*
 * Drives the reminder-setup screen under Robolectric through its popup menus and dialogs, then
 * checks what Save leaves in the database and in the shadow AlarmManager. Each test opens the
 * screen with a Medication via start. From there, pick opens a button's popup and clicks one of
 * its items, dialog flushes the fragment manager and fetches a dialog by tag, and ok presses that
 * dialog's positive button. Both pick and ok idle the main looper afterwards, so the next step
 * sees what the click posted. Alarms are matched to doses through the event id extra in each
 * alarm's PendingIntent.
 */
package tadpole.medicationreminder.ui

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.notifications.NotificationUtils
import tadpole.medicationreminder.ui.dialogs.CustomReminderPeriodicityDialog
import tadpole.medicationreminder.ui.dialogs.EditTextDialog
import tadpole.medicationreminder.utils.MedicationEventUtils
import tadpole.medicationreminder.saveBundledAdParams
import tadpole.medicationreminder.waitUntil

@RunWith(RobolectricTestRunner::class)
class NewMedicationReminderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, 3,600,000, used to build expected dose times.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * setup() runs the activity through create, start and resume, so its views exist and can be
     * clicked at once.
     */
    private fun start(medication: Medication) = Robolectric.buildActivity(NewMedicationReminderActivity::class.java,
            NewMedicationReminderActivity.getCallingIntent(context, medication)).setup().get()

    /**
     * Depth-first search that returns the first ListView in the tree, or null when a branch has
     * none; popup menus list their items in one.
     */
    private fun findList(v: View): ListView? = v as? ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    /** Opens the button's popup menu and clicks the item with [itemId] in its list. */
    private fun pick(activity: Activity, buttonId: Int, itemId: Int) {
        activity.findViewById<View>(buttonId).performClick()
        // Lets the popup window attach before the window roots are searched.
        ShadowLooper.idleMainLooper()
        val wm = WindowManagerGlobal.getInstance()
        // Of all window roots that hold a list, the last one is taken as the popup just opened;
        // last() throws if none holds a list.
        val list = wm.viewRootNames.mapNotNull { findList(wm.getRootView(it)) }.last()
        // Finds the row by menu item id rather than by index, so the order of items in the menu
        // does not matter; first() throws if the id is absent.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(null, position, 0)
        // Runs whatever the item click posted, such as showing a dialog or updating a button
        // label.
        ShadowLooper.idleMainLooper()
    }

    private fun <T : DialogFragment> dialog(activity: NewMedicationReminderActivity, tag: String): T {
        // DialogFragment.show commits its transaction asynchronously, so without this flush
        // findFragmentByTag could still return null.
        activity.supportFragmentManager.executePendingTransactions()
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /**
     * The dialog must already be showing; the cast to the androidx AlertDialog fails otherwise.
     */
    private fun ok(dialog: DialogFragment) {
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Custom 6 hours for 2 days (empty number fields ignored), Save: stored with its 8 doses, an alarm for each, finishes OK after the interstitial chain. */
    @Test
    fun saveStoresDosesAndSetsAlarms() {
        saveBundledAdParams()
        val activity = start(Medication(name = "Ibuprofen", quantity = "1 pill"))

        pick(activity, R.id.periodicityBt, R.id.custom_action)
        val custom = dialog<CustomReminderPeriodicityDialog>(activity, "customReminderPeriodicity")
        custom.quantityEditText.setText("6")
        custom.repeatTypeSpinner.setSelection(Medication.PERIODICITY_CUSTOM_TYPE_HOURS)
        ok(custom)
        assertEquals("6 hours", activity.findViewById<Button>(R.id.periodicityBt).text.toString())

        // Number fields: OK on an empty one changes nothing.
        pick(activity, R.id.durationBt, R.id.numberOfDosesOption)
        val count = dialog<EditTextDialog>(activity, "numberOfDoses")
        // Checks that the count field only accepts numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, count.editText.inputType)
        count.editText.setText("")
        ok(count)
        pick(activity, R.id.durationBt, R.id.daysDurationOption)
        val empty = dialog<EditTextDialog>(activity, "daysDuration")
        empty.editText.setText("")
        ok(empty)
        pick(activity, R.id.durationBt, R.id.daysDurationOption)
        // The same tag now finds the newly shown dialog, not the one dismissed above.
        val days = dialog<EditTextDialog>(activity, "daysDuration")
        days.editText.setText("2")
        ok(days)
        assertEquals("2 days", activity.findViewById<Button>(R.id.durationBt).text.toString())

        activity.findViewById<View>(R.id.saveBt).performClick()
        // Save finishes asynchronously, so the test polls for finishing instead of asserting right
        // after the click.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // single() fails the test unless exactly one medication was stored.
        val stored = MedicationDBHelper.getAllMedication().single()
        assertEquals(listOf("Ibuprofen", 4, 6, 0, 2, 2), listOf(stored.name, stored.periodicityType,
                stored.periodicityValue, stored.periodicityCustomType, stored.durationType, stored.daysDuration))
        val doses = stored.medicationEvents
        // Two days every 6 hours is 48 / 6 = 8 doses, at the first dose plus 0, 6, …, 42 hours.
        assertEquals((0 until 8).map { stored.firstDoseTimestamp + it * 6 * hour }, doses.map { it.timestamp })
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Compared as sets of (event id, trigger time), so alarm order does not matter; an alarm
        // missing the extra reads as id 0 and so matches no dose.
        assertEquals(doses.map { it.id to it.timestamp }.toSet(), alarms.map {
            shadowOf(it.operation).savedIntent.getIntExtra(NotificationUtils.MEDICATION_EVENT_ID_KEY, 0) to it.triggerAtTime
        }.toSet())
    }

    /** Editing a stored medication (new name, every 12 hours) renames and keeps its past doses, rebuilds the future ones and sets their alarms. */
    @Test
    fun editingRebuildsFutureDoses() {
        // An endless medication that started 48 hours ago, so some of its doses are already in the
        // past.
        val id = MedicationDBHelper.saveMedication(Medication(name = "Ibuprofen", durationType = Medication.DURATION_TYPE_NEVER,
                initDate = System.currentTimeMillis() - 48 * hour)).id
        MedicationEventUtils.createNextWeekMedicationEventsForMedication(id)
        val before = MedicationDBHelper.getMedicationById(id)
        // apply renames the loaded object itself; the stored row keeps the old name until Save.
        val activity = start(before.apply { name = "Naproxen" })

        pick(activity, R.id.periodicityBt, R.id.every_12_hours_action)
        assertEquals(activity.getString(R.string.every_12_hours), activity.findViewById<Button>(R.id.periodicityBt).text)
        // Taken before Save, so doses at or before this time count as past and later ones as
        // rebuilt.
        val now = System.currentTimeMillis()
        activity.findViewById<View>(R.id.saveBt).performClick()
        waitUntil { activity.isFinishing }

        val after = MedicationDBHelper.getMedicationById(id).medicationEvents
        // The past doses keep their ids in the same order, so they were kept rather than
        // recreated.
        assertEquals(before.medicationEvents.filter { it.timestamp <= now }.map { it.id }, after.filter { it.timestamp <= now }.map { it.id })
        assertEquals(setOf("Naproxen"), after.filter { it.timestamp <= now }.map { it.name }.toSet())
        val future = after.filter { it.timestamp > now }
        // One week at one dose every 12 hours gives 7 × 2 = 14 future doses.
        assertEquals(14, future.size)
        // Every future dose lies on the 12-hour grid counted from the original first dose.
        assertTrue(future.all { (it.timestamp - before.firstDoseTimestamp) % (12 * hour) == 0L })
        val alarmed = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.map {
            shadowOf(it.operation).savedIntent.getIntExtra(NotificationUtils.MEDICATION_EVENT_ID_KEY, 0) }
        // A subset check, since alarms set for the doses made before the edit may still be
        // scheduled.
        assertTrue(alarmed.containsAll(future.map { it.id }))
    }
}

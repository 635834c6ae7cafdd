/*
 * Checks that the boot broadcast and the daily and weekly checker alarms turn a stored medication
 * into dose events and alarms. Each test saves medication 1, triggers one of these paths and idles
 * the main looper so the work finishes. It then compares the sorted dose times from the database
 * with the sorted trigger times of the alarms aimed at AlarmReceiver. Alarms aimed at any other
 * component are left out by that filter.
 */
package tadpole.medicationreminder.receivers

import android.app.AlarmManager
import android.content.Intent
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.notifications.NotificationUtils

@RunWith(RobolectricTestRunner::class)
class BootAndUpdatesReceiverTest {

    /**
     * app and alarms are made for each test instance, after Robolectric has set up the
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** Times of the alarms set for AlarmReceiver, in order. */
    private fun doseAlarms() = alarms.scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component!!.className == AlarmReceiver::class.java.name }
        .map { it.triggerAtTime }.sorted()

    private fun doses() = MedicationDBHelper.getMedicationById(1).medicationEvents.map { it.timestamp }.sorted()

    /** BOOT_COMPLETED makes next week's doses and sets an alarm for each. */
    @Test
    fun bootMakesDosesAndAlarms() {
        // Tomorrow at 09:00:00.000, so all three daily doses fall inside the coming week.
        val first = Calendar.getInstance().apply {
            add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        MedicationDBHelper.saveMedication(Medication(id = 1, name = "Aspirin", initDate = first,
            periodicityType = Medication.PERIODICITY_TYPE_EVERYDAY,
            durationType = Medication.DURATION_TYPE_DOSES_QUANTITY, dosesQuantity = 3))

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Lets the broadcast's handling run to completion before the checks.
        ShadowLooper.idleMainLooper()
        val day = 24L * 3600000
        // Three doses a day apart: first, first + 1 day and first + 2 days.
        val expected = (0..2).map { first + it * day }
        assertEquals(expected, doses())
        assertEquals(expected, doseAlarms())
    }

    /** The daily checker alarm only sets the doses' alarms; the weekly one also makes the doses. */
    @Test
    fun checkers() {
        val next = System.currentTimeMillis() + 3600000
        // It never ends and keeps the default initDate, so doses go on; the one stored event sits
        // an hour ahead.
        val medication = Medication(id = 1, name = "Aspirin",
            periodicityType = Medication.PERIODICITY_TYPE_EVERYDAY, durationType = Medication.DURATION_TYPE_NEVER)
        medication.medicationEvents.add(MedicationEvent(1, "Aspirin", next, false, medication))
        MedicationDBHelper.saveMedication(medication)

        NotificationUtils().programEverydaySecurityChecker(app)
        NotificationUtils().programEveryweekSecurityChecker(app)
        // Picks a checker alarm by its request code, fires it, then idles the looper so the work
        // it starts is done.
        fun fire(requestCode: Int) {
            alarms.fireAlarm(alarms.scheduledAlarms.single { shadowOf(it.operation).requestCode == requestCode })
            ShadowLooper.idleMainLooper()
        }
        fire(NotificationUtils.DAY_SECURITY_CHECKER)
        // The daily check made no new events, only an alarm for the existing one.
        assertEquals(listOf(next), doses())
        assertEquals(listOf(next), doseAlarms())

        fire(NotificationUtils.WEEK_SECURITY_CHECKER)
        // Seven daily doses starting with the stored one: next plus 0 to 6 days.
        val expected = (0..6).map { next + it * 24L * 3600000 }
        assertEquals(expected, doses())
        assertEquals(expected, doseAlarms())
    }
}

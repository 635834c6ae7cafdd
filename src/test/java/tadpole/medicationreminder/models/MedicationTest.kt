/*
 * Checks values that Medication derives from its own fields: the dose interval in milliseconds,
 * the first dose time, the finish time for each duration type and the next dose. Objects are built
 * with named arguments and no storage is involved. Calendar values use the default time zone on
 * both sides of each comparison.
 */
package tadpole.medicationreminder.models

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tadpole.medicationreminder.models.Medication.Companion as M

@RunWith(RobolectricTestRunner::class)
class MedicationTest {

    private val hour = 3_600_000L
    private val day = 24 * hour

    /** Periodicity in ms for the fixed types, each custom unit and unknown codes. */
    @Test
    fun periodicityMilliseconds() {
        // Value defaults to 2, so the fixed types show that it is ignored and the custom units
        // show that they are scaled by it.
        fun ms(type: Int, custom: Int = 0, value: Int = 2) =
            Medication(periodicityType = type, periodicityCustomType = custom, periodicityValue = value).periodicityMilliseconds
        assertEquals(8 * hour, ms(M.PERIODICITY_TYPE_8_HOURS))
        assertEquals(12 * hour, ms(M.PERIODICITY_TYPE_12_HOURS))
        assertEquals(day, ms(M.PERIODICITY_TYPE_EVERYDAY))
        assertEquals(3 * hour, ms(M.PERIODICITY_TYPE_CUSTOM, M.PERIODICITY_CUSTOM_TYPE_HOURS, 3))
        // Three custom days: 3 × 86 400 000 = 259 200 000 ms.
        assertEquals(259_200_000L, ms(M.PERIODICITY_TYPE_CUSTOM, M.PERIODICITY_CUSTOM_TYPE_DAYS, 3))
        // Months count as about 30.4167 days each; with value 2 the result must lie within 1 ms of
        // 2 × 30.4167 days.
        assertEquals(2 * 30.4167 * day, ms(M.PERIODICITY_TYPE_CUSTOM, M.PERIODICITY_CUSTOM_TYPE_MONTHS).toDouble(), 1.0)
        // Two years are 2 × 365 days, with no leap day.
        assertEquals(730 * day, ms(M.PERIODICITY_TYPE_CUSTOM, M.PERIODICITY_CUSTOM_TYPE_YEARS))
        // An unknown custom unit and an unknown type both give 0 instead of an error.
        assertEquals(0L, ms(M.PERIODICITY_TYPE_CUSTOM, 9))
        assertEquals(0L, ms(9))
    }

    /** First dose: initDate's day at the reminder time; finish time for each duration type. */
    @Test
    fun firstDoseAndFinishTimestamps() {
        val init = Calendar.getInstance().apply { set(2024, Calendar.MAY, 6, 15, 42, 17) }
        val med = Medication(initDate = init.timeInMillis, reminderHour = 9, reminderMinute = 30,
            periodicityType = M.PERIODICITY_TYPE_12_HOURS, finishDate = 123L, daysDuration = 3, dosesQuantity = 5)
        // The first dose keeps initDate's day but takes the reminder time, even though 09:30 is
        // earlier than the 15:42:17 start, and its seconds and milliseconds are zero.
        val first = Calendar.getInstance().apply { set(2024, Calendar.MAY, 6, 9, 30, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(first.timeInMillis, med.firstDoseTimestamp)

        // Each call changes durationType on the same object, so all the checks share one
        // medication.
        fun finish(type: Int) = med.apply { durationType = type }.medicationFinishTimestamp()
        assertEquals(123L, finish(M.DURATION_TYPE_FINISH_DATE))
        assertEquals(first.timeInMillis + 3 * day, finish(M.DURATION_TYPE_DAYS_DURATION))
        // Five doses every 12 h end 60 h after the first dose.
        assertEquals(first.timeInMillis + 5 * 12 * hour, finish(M.DURATION_TYPE_DOSES_QUANTITY))
        val now = System.currentTimeMillis()
        // Never finishing is read as one year from the moment of the call, hence the one-minute
        // window.
        assertTrue(finish(M.DURATION_TYPE_NEVER) - (now + 365 * day) in 0..60_000)
        // An unknown duration type finishes at about the moment of the call.
        assertTrue(finish(9) - now in 0..60_000)
    }

    /** Next dose: the first event after now in list order; none when all are past. */
    @Test
    fun nextDose() {
        val now = System.currentTimeMillis()
        val med = Medication()
        fun ev(t: Long) = MedicationEvent(0, "", t, false, med)
        val next = ev(now + hour)
        med.medicationEvents = mutableListOf(ev(now - hour), next, ev(now + 2 * hour))
        // assertSame shows that the event object from the list is returned, not an equal copy.
        assertSame(next, med.nextDose)
        med.medicationEvents = mutableListOf(ev(now - hour))
        assertNull(med.nextDose)
    }
}

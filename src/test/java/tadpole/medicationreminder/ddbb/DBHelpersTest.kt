/*
 * Checks the two database helper companions, one for medications and one for their dose events, by
 * saving rows through them and reading them back under Robolectric. Each test builds its data with
 * ev, which makes an untaken event with an empty name for a given id and time, and compares
 * results by id through ids. The assertions assume the store holds nothing when a test begins.
 * Times are set hours or at least a minute away from now, so the helpers' own later reading of the
 * clock cannot move a row across a bound.
 */
package tadpole.medicationreminder.ddbb

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tadpole.medicationreminder.ddbb.MedicationDBHelper.Companion as Meds
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper.Companion as Events
import tadpole.medicationreminder.ddbb.models.MedicationDB
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent

@RunWith(RobolectricTestRunner::class)
class DBHelpersTest {

    private val hour = 3_600_000L
    private val now = System.currentTimeMillis()

    private fun ev(id: Int, t: Long, taken: Boolean = false, med: Medication = Medication()) =
        MedicationEvent(id, "", t, taken, med)

    private fun ids(list: List<MedicationEvent>) = list.map { it.id }

    /** New medications get the highest id plus one; lists are newest first; active ones are unfinished; unknown ids give an empty one. */
    @Test
    fun medications() {
        // In an empty store the default id gives 1; the explicit id 10 is kept, and the next
        // default id becomes 10 + 1 = 11.
        assertEquals(1, Meds.saveMedication(Medication(finishDate = now + hour)).id)
        assertEquals(10, Meds.saveMedication(Medication(id = 10, finishDate = now - hour)).id)
        assertEquals(11, Meds.saveMedication(Medication(name = "b", finishDate = now + hour)).id)
        // Ids come back in descending order, so 11, the latest saved, is first.
        assertEquals(listOf(11, 10, 1), Meds.getAllMedication().map { it.id })
        // Medication 10 finished an hour ago, so only 11 and 1 count as active.
        assertEquals(listOf(11, 1), Meds.getAllActiveMedication().map { it.id })
        assertEquals("b", Meds.getMedicationById(11).name)
        // Id 5 was never saved, so the lookup gives an object carrying MEDICATION_NO_ID rather
        // than null.
        assertEquals(MedicationDB.MEDICATION_NO_ID, Meds.getMedicationById(5).id)
    }

    /** A month's events lie between its first and last millisecond, both included. */
    @Test
    fun monthEventsIncludeBounds() {
        fun at(month: Int, day: Int, h: Int, m: Int, s: Int, ms: Int) = Calendar.getInstance()
            .apply { set(2024, month, day, h, m, s); set(Calendar.MILLISECOND, ms) }.timeInMillis
        // Calendar months count from zero, so month 2 is March and month 1 is February: events 0
        // to 3 sit on March's first two and last two milliseconds, 4 at noon on the last day of
        // February and 5 at noon on the first of April.
        val times = listOf(at(2, 1, 0, 0, 0, 0), at(2, 1, 0, 0, 0, 1), at(2, 31, 23, 59, 59, 998),
            at(2, 31, 23, 59, 59, 999), at(1, 29, 12, 0, 0, 0), at(3, 1, 12, 0, 0, 0))
        times.forEachIndexed { i, t -> Events.saveMedicationEvent(ev(i, t)) }
        // The query gets a calendar inside March, not the month's bounds, and must still include
        // both ends.
        val march = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 15) }
        assertEquals(setOf(0, 1, 2, 3), ids(Events.getMonthMedicationEvents(march)).toSet())
    }

    /** Next week: untaken doses from now to now + 7 days, earliest first; overdue: untaken past doses, oldest first. */
    @Test
    fun nextWeekAndOverdueEvents() {
        val week = 7 * 24 * hour
        // Trace: untaken and inside the week are 5 (+2 h), 1 (+24 h) and 3 (one minute short of a
        // week); 4 is taken and 6 is a minute past the week. Overdue and untaken are 7 (−24 h),
        // then 2 (−2 h); 8 is taken.
        listOf(ev(1, now + 24 * hour), ev(2, now - 2 * hour), ev(3, now + week - 60_000), ev(4, now + hour, true),
            ev(5, now + 2 * hour), ev(6, now + week + 60_000), ev(7, now - 24 * hour), ev(8, now - hour, true))
            .forEach { Events.saveMedicationEvent(it) }
        assertEquals(listOf(5, 1, 3), ids(Events.getNextWeekEvents()))
        assertEquals(listOf(7, 2), ids(Events.getNotTakenMedicationEvents()))
    }

    /** A dose saved as taken shows so in its medication; future deletion keeps past doses and other medications'; deleting events removes them. */
    @Test
    fun medicationEvents() {
        val med = Medication(id = 1)
        // Each event holds the medication it belongs to, so saving the medication stores the
        // events under it.
        med.medicationEvents = mutableListOf(ev(1, now - hour, med = med), ev(2, now + hour, med = med), ev(3, now + 2 * hour, med = med))
        Meds.saveMedication(med)
        val other = Medication(id = 2)
        other.medicationEvents = mutableListOf(ev(4, now + hour, med = other))
        Meds.saveMedication(other)

        // Only the event row is saved here; reading medication 1 back shows that its events are
        // loaded from the event store.
        Events.saveMedicationEvent(med.medicationEvents[0].apply { taken = true })
        assertTrue(Meds.getMedicationById(1).medicationEvents[0].taken)

        // Events 2 and 3 are after now and belong to medication 1, so only they go; event 1 is
        // past and event 4 belongs to medication 2.
        assertTrue(Events.deleteMedicationFutureEvents(med))
        assertEquals(listOf(1), ids(Meds.getMedicationById(1).medicationEvents))
        assertEquals(setOf(1, 4), ids(Events.getAllMedicationEvents()).toSet())

        // Removing event 4 leaves medication 2 in place with an empty event list.
        assertTrue(Events.deleteMedicationEvents(listOf(med.medicationEvents[0], other.medicationEvents[0])))
        assertEquals(emptyList<Int>(), ids(Events.getAllMedicationEvents()))
        assertEquals(emptyList<Int>(), ids(Meds.getMedicationById(2).medicationEvents))
    }
}

/*
 * Tests dose generation against the real database. save stores an 8-hourly Medication with a
 * start, duration type and finish time, optionally with one dose already stored, and times reads
 * back the stored dose timestamps. The first test covers weekly generation over all medications;
 * the second covers generation for a single medication and the pass run with true.
 */
package tadpole.medicationreminder.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent

@RunWith(RobolectricTestRunner::class)
class MedicationEventUtilsTest {

    private val hour = 3_600_000L
    /**
     * One week in milliseconds, 604,800,000.
     */
    private val week = 7 * 24 * hour

    private fun save(init: Long, duration: Int, finish: Long = 0, past: Long? = null): Medication {
        val med = Medication(initDate = init, periodicityType = Medication.PERIODICITY_TYPE_8_HOURS,
            durationType = duration, finishDate = finish)
        // The dose is added before saving so it is stored along with the medication.
        past?.let { med.medicationEvents.add(MedicationEvent(7, "", it, false, med)) }
        return MedicationDBHelper.saveMedication(med)
    }

    private fun times(med: Medication) = MedicationDBHelper.getMedicationById(med.id).medicationEvents.map { it.timestamp }

    /** Doses run from the first dose or after the last stored one, every period, up to the finish time or one week. */
    @Test
    fun createNextWeekEvents() {
        val now = System.currentTimeMillis()
        val fresh = save(now - 2 * 24 * hour, Medication.DURATION_TYPE_NEVER)
        val last = now - 3 * hour
        // The last dose was 3 hours ago and the finish is 30 hours ahead, so the doses are last
        // plus 0, 8, 16, 24 and 32 hours (now + 29 h). The next one, now + 37 h, is past the
        // finish, giving 5 in all.
        val resumed = save(now, Medication.DURATION_TYPE_FINISH_DATE, now + 30 * hour, last)
        // The finish time passed one second ago, so nothing is stored for it.
        val finished = save(now - 2 * 24 * hour, Medication.DURATION_TYPE_FINISH_DATE, now - 1000)

        MedicationEventUtils.createNextWeekMedicationEvents(false)
        val end = System.currentTimeMillis()

        val f = times(fresh)
        assertEquals(fresh.firstDoseTimestamp, f.first())
        assertTrue(f.zipWithNext().all { it.second - it.first == 8 * hour })
        // The last dose falls within a week of the run, and one more period would reach a week
        // past its start.
        assertTrue(f.last() < end + week && f.last() + 8 * hour >= now + week)
        assertEquals(List(5) { last + it * 8 * hour }, times(resumed))
        assertEquals(emptyList<Long>(), times(finished))
    }

    /** Editing: new doses start at the first slot (first dose plus whole periods) not before now. */
    @Test
    fun editedEventsStartAtFirstSlotNotBeforeNow() {
        val now = System.currentTimeMillis()
        val init = now - 50 * hour
        val kept = save(init, Medication.DURATION_TYPE_NEVER, past = now - 10 * hour)
        val first = kept.firstDoseTimestamp
        // Rounds up to the first slot not before now. For example, when now is 50 hours after
        // first, (50 + 8 h − 1 ms) / 8 h = 7, so the slot is first + 56 hours.
        val slot = first + (now - first + 8 * hour - 1) / (8 * hour) * (8 * hour)

        MedicationEventUtils.createNextWeekMedicationEventsForMedication(kept.id)
        val t = times(kept)
        // The stored past dose stays first, ahead of the new ones.
        assertEquals(now - 10 * hour, t[0])
        assertEquals(slot, t[1])

        val edited = save(init, Medication.DURATION_TYPE_NEVER)
        MedicationEventUtils.createNextWeekMedicationEvents(true)
        // This medication has no stored doses, so its doses also begin at the same slot.
        assertEquals(slot, times(edited).first())
    }
}

/*
 * Realm data access for medication events, using the same open, query, copy out and close pattern
 * as the medication helper. Queries filter on the timestamp and taken fields to return a month's
 * events, untaken events in the coming week, and overdue untaken events, each converted to
 * MedicationEvent from detached copies. Deletions run inside one transaction, cancel it on any
 * exception and report success as a Boolean. Unlike saveMedication, saving an event assigns no id,
 * so the event keeps whatever id it already carries.
 */
package tadpole.medicationreminder.ddbb

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.deleteFromRealm

import java.util.ArrayList
import java.util.Calendar

import tadpole.medicationreminder.ddbb.models.MedicationDB
import tadpole.medicationreminder.ddbb.models.MedicationEventDB
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent

class MedicationEventDBHelper {

    companion object {
        /**
         * copyToRealmOrUpdate replaces a stored event that has the same primary key instead of
         * adding a second one.
         */
        fun saveMedicationEvent(medicationEvent: MedicationEvent): MedicationEvent {
            val medicationEventDB = MedicationEventDB.getMedicationEventDB(medicationEvent)
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            realm.copyToRealmOrUpdate(medicationEventDB)
            realm.commitTransaction()
            realm.close()
            return MedicationEventDB.getMedicationEvent(medicationEventDB)
        }

        fun getAllMedicationEvents(): List<MedicationEvent> {
            val realm = Realm.getDefaultInstance()
            var medicationEvents = ArrayList<MedicationEvent>()
            try {
                // Sorted by id descending, so the highest ids come first; any failure gives an
                // empty list.
                val medicationsEventDB = realm.copyFromRealm(realm.where(MedicationEventDB::class.java).findAll().sort("id", Sort.DESCENDING))
                medicationsEventDB.toList().forEach {
                    medicationEvents.add(MedicationEventDB.getMedicationEvent(it))
                }
            } catch (e: Exception) {
                medicationEvents = ArrayList()
            } finally {
                realm.close()
            }

            return medicationEvents
        }

        /**
         * Returns events in the calendar's month, in its time zone. For any day in March the
         * bounds are March 1 00:00:00.000 and March 31 23:59:59.999. Both bounds are included.
         */
        fun getMonthMedicationEvents(calendar: Calendar): List<MedicationEvent> {
            val realm = Realm.getDefaultInstance()

            var medicationEvents = ArrayList<MedicationEvent>()
            try {
                // Works on clones, so the caller's calendar is left unchanged.
                val monthDateInit = calendar.clone() as Calendar
                monthDateInit.set(Calendar.DAY_OF_MONTH, 1)
                monthDateInit.set(Calendar.HOUR_OF_DAY, 0)
                monthDateInit.set(Calendar.MINUTE, 0)
                monthDateInit.set(Calendar.SECOND, 0)
                monthDateInit.set(Calendar.MILLISECOND, 0)
                val timestampInit = monthDateInit.timeInMillis

                val monthDateEnd = calendar.clone() as Calendar
                // The month's length, from 28 to 31, is read from the original calendar, which is
                // in the same month as the clone, so a 30-day month ends on day 30.
                monthDateEnd.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                monthDateEnd.set(Calendar.HOUR_OF_DAY, 23)
                monthDateEnd.set(Calendar.MINUTE, 59)
                monthDateEnd.set(Calendar.SECOND, 59)
                monthDateEnd.set(Calendar.MILLISECOND, 999)
                val timestampEnd = monthDateEnd.timeInMillis

                // Both bounds are inclusive, and no sort is applied, unlike the other event
                // queries here.
                val medicationsEventDB = realm.where(MedicationEventDB::class.java).greaterThanOrEqualTo("timestamp", timestampInit).lessThanOrEqualTo("timestamp", timestampEnd).findAll()?.let {
                    realm.copyFromRealm(it)
                }
                medicationsEventDB?.let {
                    it.forEach {
                        medicationEvents.add(MedicationEventDB.getMedicationEvent(it))
                    }
                }
            } catch (e: Exception) {
                // Errors are printed and give an empty list instead of propagating.
                e.printStackTrace()
                medicationEvents = ArrayList()
            } finally {
                realm.close()
            }

            return medicationEvents
        }

        fun getNextWeekEvents(): List<MedicationEvent> {
            val realm = Realm.getDefaultInstance()

            var medicationEvents = ArrayList<MedicationEvent>()
            try {
                val timestampInit = System.currentTimeMillis()
                // Computed as a Long: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week. The
                // clock is read a second time, so the end can be a few ms more than a week after
                // timestampInit.
                val timestampEnd = System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000

                // Keeps only untaken events strictly after now and strictly before the one-week
                // end, earliest first.
                val medicationsEventDB = realm.where(MedicationEventDB::class.java).greaterThan("timestamp", timestampInit).lessThan("timestamp", timestampEnd).equalTo("taken", false).sort("timestamp", Sort.ASCENDING).findAll()?.let {
                    realm.copyFromRealm(it)
                }
                medicationsEventDB?.let {
                    it.forEach {
                        medicationEvents.add(MedicationEventDB.getMedicationEvent(it))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                medicationEvents = ArrayList()
            } finally {
                realm.close()
            }

            return medicationEvents
        }

        fun getNotTakenMedicationEvents(): List<MedicationEvent> {
            val realm = Realm.getDefaultInstance()

            var medicationEvents = ArrayList<MedicationEvent>()
            try {
                val now = System.currentTimeMillis()

                // Overdue events: untaken, with a timestamp before now, oldest first.
                val medicationsEventDB = realm.where(MedicationEventDB::class.java).lessThan("timestamp", now).equalTo("taken", false).sort("timestamp", Sort.ASCENDING).findAll()?.let {
                    realm.copyFromRealm(it)
                }
                medicationsEventDB?.let {
                    it.forEach {
                        medicationEvents.add(MedicationEventDB.getMedicationEvent(it))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                medicationEvents = ArrayList()
            } finally {
                realm.close()
            }

            return medicationEvents
        }

        /**
         * All deletions share one transaction, so an exception rolls back every delete in the
         * batch; ids with no stored row are skipped.
         */
        fun deleteMedicationEvents(medicationEvents: List<MedicationEvent>): Boolean {
            val realm = Realm.getDefaultInstance()
            try {
                realm.beginTransaction()
                for (medicationEvent in medicationEvents) {
                    realm.where(MedicationEventDB::class.java).equalTo("id", medicationEvent.id).findFirst()?.deleteFromRealm()
                }
                realm.commitTransaction()
                return true
            } catch (e: Exception) {
                realm.cancelTransaction()
                return false
            } finally {
                realm.close()
            }
        }

        fun deleteMedicationFutureEvents(medication: Medication): Boolean {
            val realm = Realm.getDefaultInstance()
            try {
                realm.beginTransaction()
                // If no medication has this id, nothing is deleted and the method still returns
                // true.
                val result = realm.where(MedicationDB::class.java).equalTo("id", medication.id).findFirst()
                result?.medicationEvents?.let {
                    // Walks backwards because deleteFromRealm on an element also removes it from
                    // result.medicationEvents and shifts the later indices; walking forwards would
                    // skip elements.
                    for (i in result.medicationEvents.size - 1 downTo 0) {
                        val medicationEvent = result.medicationEvents[i]
                        medicationEvent?.let {
                            // The comparison is strict, so an event at exactly the current
                            // millisecond, and every past event, is kept.
                            if (medicationEvent.timestamp > System.currentTimeMillis()) {
                                medicationEvent.deleteFromRealm()
                            }
                        }
                    }

                    realm.copyToRealmOrUpdate(result)
                }

                realm.commitTransaction()
                return true
            } catch (e: Exception) {
                realm.cancelTransaction()
                return false
            } finally {
                realm.close()
            }
        }
    }
}

/*
 * Parcelable medication model that keeps its schedule settings as integer codes from the companion
 * constants and derives timing values from them. firstDoseTimestamp fixes the schedule at the
 * reminder time on the initDate day. periodicityMilliseconds turns the periodicity codes into an
 * interval. medicationFinishTimestamp combines both according to durationType. nextDose checks the
 * attached events against the current clock, and every derived value is recomputed on each access
 * from the mutable fields.
 */
package tadpole.medicationreminder.models

import android.os.Parcelable
import java.util.Calendar
import kotlinx.android.parcel.Parcelize
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.models.MedicationDB

@Parcelize
class Medication(
    var id: Int = MedicationDB.MEDICATION_NO_ID,
    var name: String = "",
    var image: Int = R.drawable.ic_pill,
    var quantity: String = "",
    var periodicityValue: Int = 1,
    var periodicityType: Int = PERIODICITY_TYPE_8_HOURS,
    var periodicityCustomType: Int = PERIODICITY_CUSTOM_TYPE_HOURS,
    var initDate: Long = System.currentTimeMillis(),
    var durationType: Int = DURATION_TYPE_FINISH_DATE,
    var finishDate: Long = System.currentTimeMillis(),
    var daysDuration: Int = 0,
    var dosesQuantity: Int = 0,
    var reminderHour: Int = 9,
    var reminderMinute: Int = 0,
    var repeat: Int = 5,
    var medicationEvents : MutableList<MedicationEvent> = arrayListOf()
) : Parcelable {
    /**
     * periodicityCustomType is read only when periodicityType is PERIODICITY_TYPE_CUSTOM, and
     * durationType selects which of finishDate, daysDuration or dosesQuantity is used.
     */
    companion object {
        const val PERIODICITY_TYPE_8_HOURS = 1
        const val PERIODICITY_TYPE_12_HOURS = 2
        const val PERIODICITY_TYPE_EVERYDAY = 3
        const val PERIODICITY_TYPE_CUSTOM = 4

        const val PERIODICITY_CUSTOM_TYPE_HOURS = 0
        const val PERIODICITY_CUSTOM_TYPE_DAYS = 1
        const val PERIODICITY_CUSTOM_TYPE_MONTHS = 2
        const val PERIODICITY_CUSTOM_TYPE_YEARS = 3

        const val DURATION_TYPE_FINISH_DATE = 1
        const val DURATION_TYPE_DAYS_DURATION = 2
        const val DURATION_TYPE_DOSES_QUANTITY = 3
        const val DURATION_TYPE_NEVER = 4
    }

    /**
     * Keeps the calendar day of initDate in the default time zone and replaces its time with the
     * reminder time, so an initDate of 15:30 with a 9:00 reminder gives 9:00 that same, earlier,
     * morning.
     */
    val firstDoseTimestamp: Long get() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = initDate
        calendar.set(Calendar.HOUR_OF_DAY, reminderHour)
        calendar.set(Calendar.MINUTE, reminderMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Unknown type codes give 0. Example: custom, 2, days gives 2 × 86,400,000 = 172,800,000 ms.
     */
    val periodicityMilliseconds: Long get() {
        return when (periodicityType) {
            PERIODICITY_TYPE_8_HOURS -> 8L * 60L * 60L * 1000L
            PERIODICITY_TYPE_12_HOURS -> 12L * 60L * 60L * 1000L
            PERIODICITY_TYPE_EVERYDAY -> 24L * 60L * 60L * 1000L
            PERIODICITY_TYPE_CUSTOM -> {
                when (periodicityCustomType) {
                    PERIODICITY_CUSTOM_TYPE_HOURS -> periodicityValue.toLong() * 60 * 60 * 1000
                    PERIODICITY_CUSTOM_TYPE_DAYS -> periodicityValue.toLong() * 24 * 60 * 60 * 1000
                    // Average month length in days
                    PERIODICITY_CUSTOM_TYPE_MONTHS -> (periodicityValue * 30.4167 * 24 * 60 * 60 * 1000).toLong()
                    // Years are a fixed 365 days, ignoring leap years.
                    PERIODICITY_CUSTOM_TYPE_YEARS -> periodicityValue.toLong() * 365 * 24 * 60 * 60 * 1000
                    else -> 0L
                }
            }
            else -> 0L
        }
    }

    /**
     * Unknown duration codes fall back to the current time.
     */
    fun medicationFinishTimestamp(): Long {
        return when (durationType) {
            DURATION_TYPE_FINISH_DATE -> finishDate
            DURATION_TYPE_DAYS_DURATION -> firstDoseTimestamp + daysDuration.toLong() * 24 * 60 * 60 * 1000
            // Example: an 8-hour period with 3 doses ends 24 hours after the first dose.
            DURATION_TYPE_DOSES_QUANTITY -> firstDoseTimestamp + periodicityMilliseconds * dosesQuantity
            // NEVER has no fixed end: it is one 365-day year past the moment of the call.
            DURATION_TYPE_NEVER -> System.currentTimeMillis() + 24L * 365L * 60L * 60L * 1000L
            else -> System.currentTimeMillis()
        }
    }

    /**
     * Returns the first event, in list order, whose timestamp is after now, so it is the soonest
     * one only if medicationEvents is sorted by timestamp; null when none are pending.
     */
    val nextDose: MedicationEvent? get() {
        val timeStamp = System.currentTimeMillis()
        for (event in medicationEvents) {
            if (event.timestamp > timeStamp){
                return event
            }
        }

        return null
    }
}

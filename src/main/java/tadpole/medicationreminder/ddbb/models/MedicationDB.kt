/*
 * Stores one medication as a Realm object and converts it to and from the app's Medication model.
 * The two companion converters copy every field one for one, and each nests the per-event
 * converters of MedicationEventDB so that the events list travels with the medication. The init
 * block gives each new instance its defaults. When getMedicationDB builds an object, it overwrites
 * all of those defaults with the copied values. The field-name constants let other code refer to
 * the id and finishDate columns by string.
 */
package tadpole.medicationreminder.ddbb.models

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent

@RealmClass
open class MedicationDB: RealmModel {

    /**
     * New instances start with MEDICATION_NO_ID (-1) from the init block, so unsaved objects all
     * share the same key value until a real id is set; Realm holds only one object per primary-key
     * value.
     */
    @PrimaryKey
    var id: Int = 0

    var name: String = ""

    var image: Int = 0

    /**
     * Dosage quantity
     */
    var quantity: String = ""

    /**
     * Periodicity value
     */
    var periodicityValue: Int = 0

    /**
     * Periodicity type
     */
    var periodicityType: Int = 0

    /**
     * Periodicity custom type
     */
    var periodicityCustomType: Int = 0

    /**
     * Init date
     */
    var initDate: Long = 0

    /**
     * Duration type
     */
    var durationType: Int = 0

    /**
     * Finish date
     */
    var finishDate: Long = 0

    /**
     * Days duration
     */
    var daysDuration: Int = 0

    /**
     * Doses quantity
     */
    var dosesQuantity: Int = 0

    /**
     * Reminder hour
     */
    var reminderHour: Int = 0

    /**
     * Reminder minute
     */
    var reminderMinute: Int = 0

    var repeat: Int = 0

    /**
     * Medication events
     */
    var medicationEvents: RealmList<MedicationEventDB> = RealmList()

    companion object {

        // Column names for string-based Realm queries; they equal the property names, so renaming
        // id or finishDate also requires changing these.
        const val FINISH_DATE_FIELD = "finishDate"
        const val PRIMARY_KEY_FIELD = "id"

        /**
         * Conversor de MedicationDB a Medication
         * @param medicationDB
         */
        fun getMedication(medicationDB: MedicationDB?): Medication {

            // The return inside let leaves getMedication itself, because let is inline, so the
            // default Medication() below is reached only when medicationDB is null.
            medicationDB?.let {

                val medicationEvents = mutableListOf<MedicationEvent>()

                // Events are converted one by one and keep their stored order.
                medicationDB.medicationEvents.forEach { medicationEvent ->
                    medicationEvents.add(MedicationEventDB.getMedicationEvent(medicationEvent))
                }

                // Arguments are positional and many neighbours are Int, so reordering Medication's
                // constructor parameters would silently swap values such as reminderHour and
                // reminderMinute.
                return Medication(
                    it.id,
                    it.name,
                    it.image,
                    it.quantity,
                    it.periodicityValue,
                    it.periodicityType,
                    it.periodicityCustomType,
                    it.initDate,
                    it.durationType,
                    it.finishDate,
                    it.daysDuration,
                    it.dosesQuantity,
                    it.reminderHour,
                    it.reminderMinute,
                    it.repeat,
                    medicationEvents
                )
            }

            return Medication()

        }

        /**
         * Conversor de Medication a MedicationDB
         */
        fun getMedicationDB(medication: Medication): MedicationDB {

            // MedicationDB() runs the init defaults first; apply then overwrites every persisted
            // field, so those defaults never reach the copy.
            return MedicationDB().apply {
                id = medication.id
                name = medication.name
                image = medication.image
                quantity = medication.quantity
                periodicityValue = medication.periodicityValue
                periodicityType = medication.periodicityType
                periodicityCustomType = medication.periodicityCustomType
                initDate = medication.initDate
                durationType = medication.durationType
                finishDate = medication.finishDate
                daysDuration = medication.daysDuration
                dosesQuantity = medication.dosesQuantity
                reminderHour = medication.reminderHour
                reminderMinute = medication.reminderMinute
                repeat = medication.repeat
                // Builds a new RealmList of converted events rather than reusing the model's list.
                medicationEvents = run {

                    val medicationEvents = RealmList<MedicationEventDB>()

                    medication.medicationEvents.forEach {
                        medicationEvents.add(MedicationEventDB.getMedicationEventDB(it))
                    }

                    return@run medicationEvents
                }
            }
        }

        // The sentinel for "no id yet"; MedicationEventDB also uses it as the default
        // medicationId.
        val MEDICATION_NO_ID = -1

    }

    /**
     * Runs after the property initializers above and overrides them, for example image 0 becomes
     * ic_pill and the reminder time becomes 9:00, because reminderMinute stays 0.
     */
    init {
        id = MEDICATION_NO_ID
        name = ""
        image = R.drawable.ic_pill
        quantity = ""
        periodicityValue = 1
        periodicityType = Medication.PERIODICITY_TYPE_8_HOURS
        durationType = Medication.DURATION_TYPE_FINISH_DATE
        reminderHour = 9
        repeat = 5
        medicationEvents = RealmList()
    }

}

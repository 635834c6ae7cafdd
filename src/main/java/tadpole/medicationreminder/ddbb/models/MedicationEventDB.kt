/*
 * Stores one dose event of a medication as a Realm object and converts it to and from
 * MedicationEvent. The event points to its medication only through medicationId. A new instance
 * gets a random id from its init block, unless a converter then copies one over it.
 */
package tadpole.medicationreminder.ddbb.models

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.UUID
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent

@RealmClass
open class MedicationEventDB: RealmModel {

    @PrimaryKey
    var id: Int = 0

    var name: String = ""

    var timestamp: Long = 0

    var taken: Boolean = false

    /**
     * Holds the owning medication's id, which defaults to -1 through
     * MedicationDB.MEDICATION_NO_ID.
     */
    var medicationId: Int = 0

    var subtitle: String = ""

    var image: Int = 0

    companion object {

        const val PRIMARY_KEY_FIELD = "id"
        const val TAKEN_KEY_FIELD = "taken"
        const val TIMESTAMP_KEY_FIELD = "timestamp"

        /**
         * Conversor de MedicationEventDB a MedicationEvent
         */
        fun getMedicationEvent(medicationEventDB: MedicationEventDB): MedicationEvent {

            // Passes a blank Medication() for the medication argument, so only medicationId tells
            // which medication the event belongs to.
            return MedicationEvent(
                medicationEventDB.id,
                medicationEventDB.name,
                medicationEventDB.timestamp,
                medicationEventDB.taken,
                Medication(),
                medicationEventDB.subtitle,
                medicationEventDB.image,
                medicationEventDB.medicationId)
        }

        /**
         * Conversor de MedicationEvent a MedicationEventDB
         */
        fun getMedicationEventDB(medicationEvent: MedicationEvent): MedicationEventDB {

            // The random id set by init is replaced here by the event's own id.
            return MedicationEventDB().apply {
                id = medicationEvent.id
                name = medicationEvent.name
                timestamp = medicationEvent.timestamp
                taken = medicationEvent.taken
                medicationId = medicationEvent.medicationId
                subtitle = medicationEvent.subtitle
                image = medicationEvent.image
            }
        }
    }

    init {
        // toInt keeps the low 32 bits of the UUID's upper 64 bits, so the id is random and can be
        // negative.
        id = UUID.randomUUID().mostSignificantBits.toInt()
        name = ""
        medicationId = MedicationDB.MEDICATION_NO_ID
        subtitle = ""
    }

}

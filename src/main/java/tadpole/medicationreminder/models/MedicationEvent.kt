/*
 * Parcelable record of one medication dose. Its subtitle, image and medicationId default to the
 * parent medication's quantity, image and id.
 */
package tadpole.medicationreminder.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class MedicationEvent (
    var id: Int,
    var name: String,
    var timestamp: Long,
    var taken: Boolean,
    var medication: Medication,
    var subtitle: String = medication.quantity,
    var image: Int = medication.image,
    var medicationId : Int = medication.id
) : Parcelable {
    var hasHeader: Boolean = false
}

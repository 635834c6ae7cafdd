/*
 * Contract for an interactor that loads medication events and reports them through callbacks,
 * giving all events and the not-taken ones as separate lists.
 */
package tadpole.medicationreminder.interactors.interfaces

import com.cyletec.framework.interactors.Interactor
import com.cyletec.framework.interactors.interfaces.BaseCallbacks
import tadpole.medicationreminder.models.MedicationEvent

interface GetMedicationEventsInteractor : Interactor {
    interface Callbacks : BaseCallbacks {
        fun onComplete(medicationEvents: List<MedicationEvent>,notTakenMedicationEvents: List<MedicationEvent>)
    }

    fun execute(callbacks: Callbacks)
}

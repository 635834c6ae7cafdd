package tadpole.medicationreminder.models

import com.pedrogomez.renderers.ListAdapteeCollection

/**
 * Wraps a nullable event list as a Renderers adaptee collection.
 */
class MedicationEventCollection(medicationEvents: List<MedicationEvent>?) : ListAdapteeCollection<MedicationEvent?>(medicationEvents)

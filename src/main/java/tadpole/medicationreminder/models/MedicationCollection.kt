package tadpole.medicationreminder.models

import com.pedrogomez.renderers.ListAdapteeCollection

/**
 * Wraps a nullable medication list as a Renderers adaptee collection.
 */
class MedicationCollection(medications: List<Medication>?) : ListAdapteeCollection<Medication?>(medications)

package tadpole.medicationreminder.ui.renderers.medicationevents

import android.content.Context

/**
 * Medication event item renderer used as the list prototype
 */
class MedicationEventListRenderer(context: Context) : MedicationEventRenderer(context)

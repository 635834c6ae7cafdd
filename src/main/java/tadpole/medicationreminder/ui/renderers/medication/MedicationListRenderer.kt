/*
 * Concrete renderer registered by MedicationRendererBuilder; inherits all binding from
 * MedicationRenderer.
 */
package tadpole.medicationreminder.ui.renderers.medication

import android.content.Context

class MedicationListRenderer (context: Context): MedicationRenderer(context)

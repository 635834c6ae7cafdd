/*
 * Builds renderers for medication lists from a single MedicationListRenderer prototype that
 * carries the click listener passed to the constructor. getPrototypeClass returns that class for
 * every medication, so all rows share one layout and one listener.
 */
package tadpole.medicationreminder.ui.renderers.medication

import android.content.Context
import com.pedrogomez.renderers.Renderer
import com.pedrogomez.renderers.RendererBuilder
import java.util.LinkedList
import tadpole.medicationreminder.models.Medication

class MedicationRendererBuilder(context: Context, onMedicationClicked: MedicationRenderer.OnMedicationClicked)
    : RendererBuilder<Medication>() {

    init {
        // Prototypes are registered in init so the builder is ready once constructed.
        setPrototypes(getPrototypes(context, onMedicationClicked))
    }

    override fun getPrototypeClass(content: Medication): Class<*> {
        return MedicationListRenderer::class.java
    }

    private fun getPrototypes(context: Context, onMedicationClicked: MedicationRenderer.OnMedicationClicked): List<Renderer<Medication>> {
        val prototypes = LinkedList<Renderer<Medication>>()
        val medicationRenderer = MedicationListRenderer(context)
        medicationRenderer.setListener(onMedicationClicked)
        prototypes.add(medicationRenderer)
        return prototypes
    }
}

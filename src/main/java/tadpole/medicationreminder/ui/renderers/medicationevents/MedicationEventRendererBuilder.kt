/*
 * Gives the Renderers builder one MedicationEventListRenderer prototype wired to the caller's
 * click listener, and maps every MedicationEvent to that prototype's class, so all rows share one
 * layout and one listener.
 */
package tadpole.medicationreminder.ui.renderers.medicationevents

import android.content.Context

import com.pedrogomez.renderers.Renderer
import com.pedrogomez.renderers.RendererBuilder

import java.util.LinkedList

import tadpole.medicationreminder.models.MedicationEvent

/**
 * Medication event render builder
 */
class MedicationEventRendererBuilder(
    context: Context,
    onMedicationEventClicked: MedicationEventRenderer.OnMedicationEventClicked
) : RendererBuilder<MedicationEvent>() {

    /**
     * Ignores content, and the returned class must match a registered prototype.
     */
    override fun getPrototypeClass(content: MedicationEvent): Class<*> {
        return MedicationEventListRenderer::class.java
    }

    private fun getPrototypes(
        context: Context,
        onMedicationEventClicked: MedicationEventRenderer.OnMedicationEventClicked
    ): List<Renderer<MedicationEvent>> {
        val prototypes = LinkedList<Renderer<MedicationEvent>>()
        MedicationEventListRenderer(context).apply {
            setListener(onMedicationEventClicked)
            prototypes.add(this)
        }
        return prototypes
    }

    /**
     * Runs at construction, so the prototype list is set before the builder is used.
     */
    init {
        setPrototypes(getPrototypes(context, onMedicationEventClicked))
    }
}

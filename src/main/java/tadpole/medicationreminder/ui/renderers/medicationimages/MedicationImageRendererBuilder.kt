/*
 * Supplies the renderer adapter with one prototype, a MedicationImageListRenderer holding the
 * click callback given at construction, set in init before any lookup.
 */
package tadpole.medicationreminder.ui.renderers.medicationimages

import android.content.Context

import com.pedrogomez.renderers.Renderer
import com.pedrogomez.renderers.RendererBuilder

import java.util.LinkedList

/**
 * [MedicationImageRendererBuilder] is implementation of [RendererBuilder] to render medication images.
 */
class MedicationImageRendererBuilder(context: Context, onImageClicked: MedicationImageRenderer.OnImageClicked) : RendererBuilder<Int>() {

    init {
        setPrototypes(getPrototypes(context, onImageClicked))
    }

    /**
     * Every image id, whatever its value, maps to this one prototype class, so all rows share the
     * same layout and listener.
     */
    override fun getPrototypeClass(content: Int): Class<out Renderer<Int>> {
        return MedicationImageListRenderer::class.java
    }

    private fun getPrototypes(context: Context, onImageClicked: MedicationImageRenderer.OnImageClicked): List<Renderer<Int>> {
        val prototypes: MutableList<Renderer<Int>> = LinkedList()
        val medicationImageRenderer = MedicationImageListRenderer(context)
        medicationImageRenderer.setListener(onImageClicked)
        prototypes.add(medicationImageRenderer)
        return prototypes
    }

}

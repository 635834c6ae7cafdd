package tadpole.medicationreminder.ui.renderers.medicationimages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cyletec.framework.ui.adapters.PositionableRenderer

import tadpole.medicationreminder.R

/**
 * [MedicationImageRenderer] is implementation of [PositionableRenderer] to render
 * medication image resources in a [RecyclerView].
 */
open class MedicationImageRenderer(context: Context) : PositionableRenderer<Int>() {

    /**
     * Both views are assigned in setUpView, so hookListeners and render must only run after
     * setUpView has run.
     */
    lateinit var image: ImageView
    lateinit var imageLayout: ViewGroup
    private var listener: OnImageClicked? = null

    override fun setUpView(rootView: View) {
        image = rootView.findViewById(R.id.image)
        imageLayout = rootView.findViewById(R.id.imageLayout)
    }

    override fun hookListeners(rootView: View) {
        imageLayout.setOnClickListener {
            // Content is the image resource id. Clicks made before setListener has been called are
            // ignored.
            listener?.onImageClicked(content, position)
        }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        // Passing false leaves attaching the row to the RecyclerView.
        return inflater.inflate(R.layout.image_renderer_row, parent, false)
    }

    override fun render() {
        image.setImageResource(content)
    }

    fun setListener(listener: OnImageClicked) {
        this.listener = listener
    }

    interface OnImageClicked {
        /**
         * Called when a medication image is clicked.
         * @param image Clicked image
         * @param position Position of the clicked image in adapter.
         */
        fun onImageClicked(image: Int, position: Int)
    }

}

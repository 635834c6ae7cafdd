package tadpole.medicationreminder.ui.views

import com.cyletec.framework.ui.views.BaseView

/**
 * Medication image selector view
 */
interface MedicationImageSelectorView : BaseView {

    /**
     * Sets the medication images on adapter.
     * @param images [List] of image resource ids
     */
    fun showImages(images: List<Int>)

}

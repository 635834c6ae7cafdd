/*
 * Supplies the image selector screen with a fixed, ordered list of eighteen drawable resource ids,
 * image01 through image18, built fresh on each getImages call.
 */
package tadpole.medicationreminder.ui.presenters

import com.cyletec.framework.ui.presenters.BasePresenter
import java.util.ArrayList
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ui.views.MedicationImageSelectorView

class MedicationImageSelectorPresenter : BasePresenter<MedicationImageSelectorView>() {

    override fun onViewAttached() {
        view?.initUi()
    }

    fun getImages() {
        // The order of the additions is the order the view receives, so inserting or reordering
        // entries changes each image's position in the list shown.
        val images = ArrayList<Int>()
        images.add(R.drawable.image01)
        images.add(R.drawable.image02)
        images.add(R.drawable.image03)
        images.add(R.drawable.image04)
        images.add(R.drawable.image05)
        images.add(R.drawable.image06)
        images.add(R.drawable.image07)
        images.add(R.drawable.image08)
        images.add(R.drawable.image09)
        images.add(R.drawable.image10)
        images.add(R.drawable.image11)
        images.add(R.drawable.image12)
        images.add(R.drawable.image13)
        images.add(R.drawable.image14)
        images.add(R.drawable.image15)
        images.add(R.drawable.image16)
        images.add(R.drawable.image17)
        images.add(R.drawable.image18)
        view!!.showImages(images)
    }
}

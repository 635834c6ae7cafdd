/*
 * Shows a grid of medication pictures and returns the index of the one picked to the screen that
 * started it. onCreate attaches a MedicationImageSelectorPresenter, and initUi asks it for the
 * images. These arrive in showImages and are bound to the grid through a renderer adapter that
 * reports clicks back to this activity. A click puts the position under IMAGE_RESULT_KEY, sets
 * RESULT_OK and finishes. getImageResource maps such a position to a drawable.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pedrogomez.renderers.ListAdapteeCollection
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.BannerActivity
import com.cyletec.framework.ui.adapters.PositionableRVRendererAdapter
import com.cyletec.framework.utils.SnackbarHelper

import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ui.customviews.AutofitRecyclerView
import tadpole.medicationreminder.ui.presenters.MedicationImageSelectorPresenter
import tadpole.medicationreminder.ui.renderers.medicationimages.MedicationImageRenderer
import tadpole.medicationreminder.ui.renderers.medicationimages.MedicationImageRendererBuilder
import tadpole.medicationreminder.ui.views.MedicationImageSelectorView

@SuppressLint("ParcelCreator")
class MedicationImageSelectorActivity : BannerActivity(), MedicationImageSelectorView,
    MedicationImageRenderer.OnImageClicked {

    companion object {
        /**
         * Extra name under which onImageClicked stores the chosen Int position.
         */
        const val IMAGE_RESULT_KEY = "image_result_key"
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, MedicationImageSelectorActivity::class.java)
        }

        /**
         * Positions 0 to 17 map to image01 through image18 in order. Any other value, including
         * negative numbers and 18 or more, falls back to ic_pill. A stored position therefore
         * keeps its meaning only while this order is unchanged.
         */
        fun getImageResource(position: Int): Int {
            when (position) {
                0 -> return R.drawable.image01
                1 -> return R.drawable.image02
                2 -> return R.drawable.image03
                3 -> return R.drawable.image04
                4 -> return R.drawable.image05
                5 -> return R.drawable.image06
                6 -> return R.drawable.image07
                7 -> return R.drawable.image08
                8 -> return R.drawable.image09
                9 -> return R.drawable.image10
                10 -> return R.drawable.image11
                11 -> return R.drawable.image12
                12 -> return R.drawable.image13
                13 -> return R.drawable.image14
                14 -> return R.drawable.image15
                15 -> return R.drawable.image16
                16 -> return R.drawable.image17
                17 -> return R.drawable.image18
                else -> return R.drawable.ic_pill
            }
        }
    }

    /**
     * Holds the image list as Int values and is rebuilt on every showImages call.
     */
    private lateinit var adapter: PositionableRVRendererAdapter<Int>
    private lateinit var presenter: MedicationImageSelectorPresenter

    override fun getBannerUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MEDICATION_IMAGE_SELECTOR_BANNER_ID, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MedicationImageSelectorPresenter()
        presenter.attachView(this)
    }

    override fun initUi() {
        // Set image recycler view
        findViewById<AutofitRecyclerView>(R.id.imagesRV).setHasFixedSize(true)
        // The list is not built here; it comes back from the presenter through showImages.
        presenter.getImages()
    }

    override fun showImages(images: List<Int>) {
        val rendererBuilder = MedicationImageRendererBuilder(this, this)
        adapter =
            PositionableRVRendererAdapter<Int>(rendererBuilder, ListAdapteeCollection(images))
        findViewById<AutofitRecyclerView>(R.id.imagesRV).adapter = adapter
    }

    /**
     * Returns the position rather than the image value, so the receiver needs getImageResource to
     * turn it back into a drawable. This works only if the presenter's list order matches that
     * mapping.
     */
    override fun onImageClicked(image: Int, position: Int) {
        val myIntent = Intent()
        myIntent.putExtra(IMAGE_RESULT_KEY, position)
        setResult(Activity.RESULT_OK, myIntent)
        finish()
    }

    override fun showError(errorResourceId: Int) {
        SnackbarHelper.showErrorMessage(this, errorResourceId)
    }

    override fun getViewContext(): Context {
        return this
    }

    override fun getActivityLayoutResourceId(): Int {
        return R.layout.activity_medication_image_selector
    }

    /**
     * Unlike the home screen, this one shows a back button, because it is opened from another
     * screen to pick a value.
     */
    override fun hasBackToolbarButton(): Boolean {
        return true
    }

    override fun getScreenName(): String {
        return "MedicationImageSelectorScreen"
    }
}

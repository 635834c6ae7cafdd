/*
 * Lists the user's medications, with MyMedicationPresenter loading and deleting them and calling
 * back into this activity through the MyMedicationView methods. Tapping a row stores it and shows
 * an interstitial before opening NewMedicationActivity to edit it. The floating button opens the
 * same screen with an empty Medication. A long press starts a contextual action bar that asks the
 * presenter to delete that row. Whenever either editor returns RESULT_OK, or the user pulls to
 * refresh, the list is requested again from the presenter.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.InterstitialBannerActivity
import com.cyletec.framework.ui.adapters.PositionableRVRendererAdapter
import com.cyletec.framework.utils.SnackbarHelper

import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationCollection
import tadpole.medicationreminder.ui.presenters.MyMedicationPresenter
import tadpole.medicationreminder.ui.renderers.medication.MedicationRenderer
import tadpole.medicationreminder.ui.renderers.medication.MedicationRendererBuilder
import tadpole.medicationreminder.ui.views.MyMedicationView

@SuppressLint("ParcelCreator")
class MyMedicationActivity : InterstitialBannerActivity(), MyMedicationView,
        MedicationRenderer.OnMedicationClicked, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created and attached in onCreate; every load and delete goes through it.
     */
    private lateinit var presenter: MyMedicationPresenter

    /**
     * Replaced on every showMedication call, so removeMedicationRow works only once a list has
     * been shown, and it acts on the latest list.
     */
    private lateinit var adapter: PositionableRVRendererAdapter<Medication>

    override fun getInterstitialUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MEDICATION_DETAIL_INTERSTITIAL_ID, false)
    }

    override fun isInterstitialActivated(): Boolean {
        return AdsHelper.showInterstitial(this, Constants.SHOW_MEDICATION_DETAIL_INTERSTITIAL)
    }

    override fun getBannerUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MY_MEDICATION_BANNER_ID, false)
    }

    override fun getScreenName(): String = "MyMedicationScreen"

    override fun hasBackToolbarButton(): Boolean = true

    override fun getActivityLayoutResourceId(): Int = R.layout.activity_my_medication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MyMedicationPresenter()
        presenter.attachView(this)
        findViewById<FloatingActionButton>(R.id.fab).let { fab ->
            fab.setOnClickListener {
                // A blank Medication starts a new entry, and the request code lets
                // onActivityResult reload the list when the editor returns OK.
                startActivityForResult(
                        NewMedicationActivity.getCallingIntent(this, Medication()),
                        NEW_MEDICATION_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Builds a new adapter over the given list each time instead of updating the existing one.
     */
    override fun showMedication(allMedication: List<Medication>) {
        adapter = PositionableRVRendererAdapter(MedicationRendererBuilder(this, this),
                MedicationCollection(allMedication))
        findViewById<RecyclerView>(R.id.medicationRV).let { recyclerView ->
            recyclerView.adapter = adapter
        }
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun showError(errorResourceId: Int) {
        SnackbarHelper.showErrorMessage(this, errorResourceId)
    }

    override fun getViewContext(): Context {
        return this
    }

    /**
     * Sets up pull-to-refresh with this activity as its listener and makes the list a fixed-size
     * vertical list. It then shows the empty view and starts the first load, so the list stays
     * hidden until hideEmptyView runs.
     */
    override fun initUi() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark)
        // Keeps the spinner at its default scale and moves it from 0 to 100 pixels from the top
        // while the user drags.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewOffset(false, 0, 100)
        findViewById<RecyclerView>(R.id.medicationRV).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.medicationRV).layoutManager = LinearLayoutManager(this)
        showEmptyView()
        getAllMedication()
    }

    private fun getAllMedication() {
        presenter.getAllMedication()
    }

    /**
     * The empty view and the list are toggled as a pair, so exactly one of them is visible.
     */
    override fun showEmptyView() {
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.medicationRV).visibility = View.GONE
    }

    override fun hideEmptyView() {
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.medicationRV).visibility = View.VISIBLE
    }

    override fun onRefresh() {
        getAllMedication()
    }

    /**
     * Drops the row from the adapter's data before notifying, so the item count matches the data
     * when the removal at that position is animated.
     */
    override fun removeMedicationRow(medication: Medication, position: Int) {
        adapter.remove(medication)
        adapter.notifyItemRemoved(position)
        adapter.notifyItemChanged(position)
    }

    /**
     * Set by a row tap and read by showNextScreen to choose which medication to edit.
     */
    private lateinit var selectedMedication: Medication

    /**
     * The medication is stored before showInterstitial so that showNextScreen can open its editor
     * afterwards.
     */
    override fun onMedicationClicked(medication: Medication, position: Int) {
        selectedMedication = medication
        showInterstitial()
    }

    override fun showNextScreen() {
        if (selectedMedication != null) {
            startActivityForResult(
                    NewMedicationActivity.getCallingIntent(this, selectedMedication),
                    EDIT_MEDICATION_REQUEST_CODE
            )
        } else {
            SnackbarHelper.showErrorMessage(this, R.string.error)
        }
    }

    /**
     * Only a RESULT_OK from this screen's own two request codes reloads the list. Any other
     * result, including a cancelled editor, goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                NEW_MEDICATION_REQUEST_CODE, EDIT_MEDICATION_REQUEST_CODE -> getAllMedication()
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each long press starts a new action mode carrying that row's medication and position for the
     * delete.
     */
    override fun onMedicationLongClicked(medication: Medication, position: Int) {
        startSupportActionMode(MedicationToolbarCallBack(medication, position))
    }

    // Contextual action bar offering deletion of a long-clicked medication
    private inner class MedicationToolbarCallBack(private val medication: Medication,
                                                  private val position: Int) : ActionMode.Callback {
        /**
         * Returning true lets the action mode start with the inflated delete menu.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.contextual_menu_medication, menu)
            return true
        }

        /**
         * Sets the title and returns false, which tells the framework the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.setTitle(R.string.delete)
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = when (item.itemId) {
            // The action bar is closed first, and then the presenter is given the medication and
            // its position so the row can be removed.
            R.id.action_delete -> {
                mode.finish()
                presenter.deleteMedication(medication, position)
                false
            }
            else -> false
        }

        override fun onDestroyActionMode(mode: ActionMode)  {
        }
    }

    companion object {

        private const val NEW_MEDICATION_REQUEST_CODE = 8492

        private const val EDIT_MEDICATION_REQUEST_CODE = 8493

        fun getCallingIntent(context: Context): Intent = Intent(context, MyMedicationActivity::class.java)
    }
}

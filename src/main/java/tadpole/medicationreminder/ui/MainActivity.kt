/*
 * Runs the home screen, which shows a list of medication events, a header for the next seven days
 * and buttons that open other screens. onCreate builds the events interactor with a background job
 * executor and the UI thread, attaches this activity to MainPresenter as its view, and asks for
 * the events. Results come back through the MainView methods here: loading state, the list, the
 * empty view or an error. The list is requested again on swipe-to-refresh and when some screens
 * started for a result return.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyletec.autopromo.AutoPromoBuilder
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.executors.JobExecutor
import com.cyletec.framework.executors.UIThread
import com.cyletec.framework.ui.BannerActivity
import com.cyletec.framework.ui.adapters.PositionableRVRendererAdapter
import com.cyletec.framework.utils.SnackbarHelper

import java.util.Calendar
import java.util.Locale

import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.interactors.GetMedicationEventsInteractorImpl
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.models.MedicationEventCollection
import tadpole.medicationreminder.notifications.NotificationUtils
import tadpole.medicationreminder.ui.presenters.MainPresenter
import tadpole.medicationreminder.ui.renderers.medicationevents.MedicationEventRenderer
import tadpole.medicationreminder.ui.renderers.medicationevents.MedicationEventRendererBuilder
import tadpole.medicationreminder.ui.views.MainView
import tadpole.medicationreminder.utils.FirstTimeUtils

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

@SuppressLint("ParcelCreator")
class MainActivity : BannerActivity(), MainView,
    MedicationEventRenderer.OnMedicationEventClicked, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new instance on every showMedicationEvents call, so it always holds the most
     * recently delivered list.
     */
    private lateinit var adapter: PositionableRVRendererAdapter<MedicationEvent>
    /**
     * Assigned in onCreate; onRefresh and onActivityResult call it, so they rely on onCreate
     * having already run.
     */
    private lateinit var presenter: MainPresenter

    companion object {
        /**
         * Carries no extras; the screen needs no input.
         */
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult; the
         * three must stay distinct or results would be routed to the wrong branch.
         */
        const val NEW_MEDICATION_RESULT_CODE = 2354
        const val MY_MEDICATION_RESULT_CODE = 4654
        const val MEDICATION_TAKEN_RESULT_CODE = 3489
    }

    override fun getBannerUnitId(): Array<String> {
        return AdsHelper.getAdUnitId(this, Constants.MAIN_BANNER_ID, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These run on every onCreate, including each recreation of the activity.
        NotificationUtils().programEverydaySecurityChecker(this)
        NotificationUtils().programEveryweekSecurityChecker(this)

        // Work runs on the job executor and results are handed back on the UI thread, which the
        // view methods below need because they touch views.
        val getMedicationEventsInteractor =
            GetMedicationEventsInteractorImpl(JobExecutor.getInstance(), UIThread.getInstance())

        presenter = MainPresenter(getMedicationEventsInteractor)
        presenter.attachView(this)
        // attachView comes first so the presenter has a view to report back to when the first load
        // completes.
        presenter.getMedicationEvents()

        // A failing promo dialog is only logged, so the rest of onCreate still runs and the screen
        // opens.
        try {
            AutoPromoBuilder.showPromoDialog(this, supportFragmentManager, Constants.AUTOPROMO_DIALOG_COUNT)
        } catch (e: Exception) {
            Log.e("MainActivity", "Autopromo error", e)
        }

        // Starts from an empty Medication; the list reloads only if that screen returns RESULT_OK.
        findViewById<FloatingActionButton>(R.id.addMedicationBt).setOnClickListener {
            startActivityForResult(
                NewMedicationActivity.getCallingIntent(this, Medication()),
                NEW_MEDICATION_RESULT_CODE
            )
        }
        findViewById<Button>(R.id.medicationBt).setOnClickListener {
            startActivityForResult(
                MyMedicationActivity.getCallingIntent(this),
                MY_MEDICATION_RESULT_CODE
            )
        }

        // Shown only on first launch, pointing at the add button with an explanation.
        if (FirstTimeUtils.isFirstLaunch(this)) {
            MaterialTapTargetPrompt.Builder(this)
                .setTarget(R.id.addMedicationBt)
                .setPrimaryText(getString(R.string.add_medication))
                .setSecondaryText(getString(R.string.add_medication_fab_explanation))
                .setBackgroundColour(ContextCompat.getColor(this, R.color.colorPrimary))
                .setPromptStateChangeListener { _, _ ->
                }
                .show()
        }
    }

    override fun initUi() {
        // SetUp swipe refresh
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark
        )
        // Sets the spinner's start and end positions, 0 and 100 pixels from the top, without
        // scaling.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewOffset(false,
            0,
            100)

        // SetUp RV
        findViewById<RecyclerView>(R.id.medicationRV).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.medicationRV).layoutManager = LinearLayoutManager(this)

        // Starts at the current moment in the default time zone. Each day slot reads the day name
        // and day of month, then moves one day ahead. Calendar handles month rollover: if today is
        // the 30th of a 30-day month, day2Number shows 1.
        val calendar: Calendar = Calendar.getInstance()
        findViewById<TextView>(R.id.day1Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day1Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day2Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day2Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day3Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day3Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day4Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day4Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day5Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day5Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day6Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day6Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
        findViewById<TextView>(R.id.day7Name).text =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        findViewById<TextView>(R.id.day7Number).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        calendar.add(Calendar.DATE, 1)
    }

    /**
     * A new adapter is built and set on each call, so the previous list is dropped rather than
     * updated in place.
     */
    override fun showMedicationEvents(medicationEvents: List<MedicationEvent>) {
        Log.e("MainActivity", "showMedicationEvents size = " + medicationEvents.size)
        val rendererBuilder = MedicationEventRendererBuilder(this, this)
        adapter = PositionableRVRendererAdapter(
            rendererBuilder,
            MedicationEventCollection(medicationEvents)
        )
        findViewById<RecyclerView>(R.id.medicationRV).adapter = adapter
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun showError(errorResourceId: Int) {
        SnackbarHelper.showErrorMessage(this, errorResourceId)
    }

    override fun showEmptyView() {
        // The empty view and the list are always toggled opposite each other; hideEmptyView
        // reverses this.
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.medicationRV).visibility = View.GONE
    }

    override fun hideEmptyView() {
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.medicationRV).visibility = View.VISIBLE
    }

    override fun getActivityLayoutResourceId(): Int {
        return R.layout.activity_main
    }

    override fun hasBackToolbarButton(): Boolean {
        return false
    }

    override fun getScreenName(): String {
        return "MainScreen"
    }

    /**
     * Swipe-to-refresh uses the same presenter request as onCreate.
     */
    override fun onRefresh() {
        presenter.getMedicationEvents()
    }

    override fun getViewContext(): Context {
        return this
    }

    /**
     * Returning from My Medication reloads whatever the result code, so a plain back press also
     * refreshes. New medication and medication taken reload only on RESULT_OK and then call
     * showRateDialogIfNeeded. Every other case goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MY_MEDICATION_RESULT_CODE) {
            presenter.getMedicationEvents()
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NEW_MEDICATION_RESULT_CODE || requestCode == MEDICATION_TAKEN_RESULT_CODE) {
                presenter.getMedicationEvents()
                showRateDialogIfNeeded()
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An event opens the taken screen when its timestamp, compared in milliseconds, is no later
     * than one hour (3600000 ms) from now. Past events always qualify. For example, tapped at
     * 13:45, an event at 14:30 opens the screen and one at 15:00 shows the info snackbar.
     */
    override fun onMedicationEventClicked(medicationEvent: MedicationEvent, position: Int) {
        val now = System.currentTimeMillis()
        val threshold = now + 3600000

        if (medicationEvent.timestamp <= threshold) {
            startActivityForResult(
                MedicationTakenActivity.getCallingIntent(this, medicationEvent),
                MEDICATION_TAKEN_RESULT_CODE
            )
        } else {
            SnackbarHelper.showInfoMessage(
                this,
                getString(R.string.future_medication_info_text)
            )
        }
    }

    override fun onMedicationEventLongClicked(medicationEvent: MedicationEvent, position: Int) {
    }

}

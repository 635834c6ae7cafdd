/*
 * Tests the main presenter with a fake interactor and a recording view. The fake's execute answers
 * at once with the week and overdue fields, or with onError when week is null. The view appends
 * each call it receives to calls and keeps the list it is shown. Each load builds a new presenter
 * on the same view, so calls grows across loads within a test.
 */
package tadpole.medicationreminder.ui.presenters

import android.content.Context
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tadpole.medicationreminder.R
import tadpole.medicationreminder.interactors.interfaces.GetMedicationEventsInteractor
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.ui.views.MainView

@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {

    /**
     * A null week makes the fake interactor report an error.
     */
    private var week: List<MedicationEvent>? = null
    private var overdue = listOf<MedicationEvent>()
    private val calls = mutableListOf<String>()
    /**
     * Stays null unless the presenter calls showMedicationEvents.
     */
    private var shown: List<MedicationEvent>? = null

    private val interactor = object : GetMedicationEventsInteractor {
        override fun execute(callbacks: GetMedicationEventsInteractor.Callbacks) {
            week?.let { callbacks.onComplete(it, overdue) } ?: callbacks.onError()
        }
        // Does nothing, since execute answers synchronously and so every callback lands within
        // load.
        override fun run() {}
    }

    private val view = object : MainView {
        override fun initUi() { calls += "initUi" }
        override fun showError(errorResourceId: Int) { calls += "error:$errorResourceId" }
        override fun getViewContext(): Context = RuntimeEnvironment.getApplication()
        override fun hideEmptyView() { calls += "hideEmpty" }
        override fun hideLoading() { calls += "hideLoading" }
        override fun showEmptyView() { calls += "showEmpty" }
        override fun showLoading() { calls += "showLoading" }
        override fun showMedicationEvents(medicationEvents: List<MedicationEvent>) { shown = medicationEvents }
    }

    /**
     * The view is attached before the load, so the load's callbacks reach it.
     */
    private fun load() = MainPresenter(interactor).apply { attachView(view) }.getMedicationEvents()

    /**
     * An event at the given day and hour of 2024, May by default, at minute zero; the seconds and
     * milliseconds come from the current time.
     */
    private fun ev(day: Int, hour: Int, month: Int = Calendar.MAY) = MedicationEvent(0, "", Calendar.getInstance()
        .apply { set(2024, month, day, hour, 0) }.timeInMillis, false, Medication())

    /** Overdue doses come first under one header; the week's doses get a header on each day change, a month's change included. */
    @Test
    fun headers() {
        overdue = listOf(ev(1, 9), ev(2, 9))
        week = listOf(ev(6, 10), ev(6, 14), ev(7, 9), ev(8, 9), ev(8, 18), ev(8, 9, Calendar.JUNE))
        load()
        assertEquals(overdue + week!!, shown)
        // The overdue doses on days 1 and 2 share one header (true, false). In the week, 6 May
        // 10:00 opens a day, 14:00 does not, 7 May and 8 May each open one, 18:00 does not, and 8
        // June gets a header despite having the same day number.
        assertEquals(listOf(true, false, true, false, true, true, false, true), shown!!.map { it.hasHeader })
        assertEquals(listOf("initUi", "showLoading", "hideLoading", "hideEmpty"), calls)
    }

    /** An empty week shows the empty view, unless overdue doses are there to list; an error shows the error and the empty view. */
    @Test
    fun emptyWeekAndError() {
        week = listOf()
        // An empty week with no overdue doses shows nothing.
        load()
        assertNull(shown)
        overdue = listOf(ev(1, 9))
        load()
        // With overdue doses, those alone are shown even though the week is empty.
        assertEquals(overdue, shown)
        week = null
        load()
        assertEquals(listOf("initUi", "showLoading", "hideLoading", "showEmpty",
            "initUi", "showLoading", "hideLoading", "hideEmpty",
            "initUi", "showLoading", "hideLoading", "error:${R.string.error}", "showEmpty"), calls)
    }
}

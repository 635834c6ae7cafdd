/*
 * Loads medication events through the interactor and merges them into one list for the main
 * screen, with not-taken events first and the rest after. Header flags are set on the event
 * objects themselves, so the view can place section headers from hasHeader alone. Loading is shown
 * before the asynchronous call and hidden in both the completion and the error callback.
 */
package tadpole.medicationreminder.ui.presenters

import com.cyletec.framework.ui.presenters.BasePresenter
import java.util.ArrayList
import java.util.Calendar
import tadpole.medicationreminder.R
import tadpole.medicationreminder.extensions.isSameDay
import tadpole.medicationreminder.interactors.interfaces.GetMedicationEventsInteractor
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.ui.views.MainView

class MainPresenter(private val getMedicationEventsInteractor: GetMedicationEventsInteractor) : BasePresenter<MainView>() {

    override fun onViewAttached() {
        view?.initUi()
    }

    fun getMedicationEvents() {
        view?.showLoading()

        getMedicationEventsInteractor.execute(object : GetMedicationEventsInteractor.Callbacks {
            override fun onComplete(medicationEvents: List<MedicationEvent>, notTakenMedicationEvents: List<MedicationEvent>) {
                val medicationEventsPlusHeaders = ArrayList<MedicationEvent>()
                if (notTakenMedicationEvents.isNotEmpty()) {
                    //There is not taken medication events

                    notTakenMedicationEvents[0].hasHeader = true
                }
                medicationEventsPlusHeaders.addAll(notTakenMedicationEvents)

                var oldDateTime: Calendar? = null
                medicationEvents.forEach { medicationEvent ->
                    val eventDateTime = Calendar.getInstance()
                    eventDateTime.timeInMillis = medicationEvent.timestamp
                    // Each event is compared only with the one before it, so the list must already
                    // be grouped by day; events at Monday 09:00, Monday 21:00 and Tuesday 08:00
                    // get flags true, false, true, and the first one always gets a header.
                    if (oldDateTime != null) {
                        medicationEvent.hasHeader = !(eventDateTime.isSameDay(oldDateTime!!))
                    } else {
                        medicationEvent.hasHeader = true
                    }
                    oldDateTime = eventDateTime
                }
                medicationEventsPlusHeaders.addAll(medicationEvents)

                view?.hideLoading()

                // The empty view shows only when there are neither not-taken nor next week's events.
                if (medicationEventsPlusHeaders.isNotEmpty()) {
                    view?.hideEmptyView()
                    view?.showMedicationEvents(medicationEventsPlusHeaders)
                } else{
                    view?.showEmptyView()
                }
            }

            override fun onError() {
                view?.hideLoading()
                view?.showError(R.string.error)
                view?.showEmptyView()
            }
        })
    }
}

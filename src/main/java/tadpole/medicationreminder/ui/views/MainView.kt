package tadpole.medicationreminder.ui.views

import com.cyletec.framework.ui.views.BaseView

import tadpole.medicationreminder.models.MedicationEvent

/**
 * Main view
 */
interface MainView : BaseView {

    /**
     * Hides the [EmptyView].
     */
    fun hideEmptyView()

    /**
     * Hides the loading view.
     */
    fun hideLoading()

    /**
     * Shows the [EmptyView].
     */
    fun showEmptyView()

    /**
     * Shows the loading view.
     */
    fun showLoading()

    /**
     * Shows the [MedicationEvent] list.
     */
    fun showMedicationEvents(medicationEvents: List<MedicationEvent>)

}

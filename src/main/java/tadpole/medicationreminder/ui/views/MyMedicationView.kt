package tadpole.medicationreminder.ui.views

import com.cyletec.framework.ui.views.BaseView

import tadpole.medicationreminder.models.Medication

/**
 * My medication view
 */
interface MyMedicationView : BaseView {

    /**
     * Hides the [EmptyView].
     */
    fun hideEmptyView()

    /**
     * Hides the loading view.
     */
    fun hideLoading()

    /**
     * Remove an item on adapter.
     * @param medication selected [Medication]
     * @param position [Medication] Position.
     */
    fun removeMedicationRow(medication: Medication, position: Int)

    /**
     * Shows the [EmptyView].
     */
    fun showEmptyView()

    /**
     * Shows the loading view.
     */
    fun showLoading()

    /**
     * Sets the [Medication] passed by param on adapter.
     * @param allMedication [List] of [Medication].
     */
    fun showMedication(allMedication: List<Medication>)

}

/*
 * Reads medications straight from MedicationDBHelper on the calling thread and drives the list
 * screen's loading, empty and row states. allMedication is refreshed on load and again after each
 * delete, and the delete path checks it to decide whether the empty view is needed.
 */
package tadpole.medicationreminder.ui.presenters

import com.cyletec.framework.ui.presenters.BasePresenter
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.ui.views.MyMedicationView

class MyMedicationPresenter : BasePresenter<MyMedicationView>() {

    private lateinit var allMedication: List<Medication>

    override fun onViewAttached() {
        view?.initUi()
    }

    fun getAllMedication() {
        view?.showLoading()
        allMedication = MedicationDBHelper.getAllMedication()

        if (allMedication.isNotEmpty()) {
            view?.hideEmptyView()
            view?.showMedication(allMedication)
        } else {
            view?.showEmptyView()
        }
        view?.hideLoading()
    }

    fun deleteMedication(medication: Medication, position: Int) {
        // The medication's events are removed before the medication itself, using the event list
        // carried on the passed object.
        MedicationEventDBHelper.deleteMedicationEvents(medication.medicationEvents)
        MedicationDBHelper.deleteMedication(medication)
        allMedication = MedicationDBHelper.getAllMedication()
        view?.let {
            if (allMedication.isEmpty()) {
                it.showEmptyView()
            }
            it.removeMedicationRow(medication, position)
        }
    }
}

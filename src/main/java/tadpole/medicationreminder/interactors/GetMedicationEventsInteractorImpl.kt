/*
 * Loads the coming week's medication events and the not-taken events on a worker thread, then
 * delivers both to the stored callbacks on the post-execution thread. execute stores the callbacks
 * and schedules run; any exception in run is reported through onError instead.
 */
package tadpole.medicationreminder.interactors

import com.cyletec.framework.executors.PostExecutionThread
import com.cyletec.framework.executors.ThreadExecutor

import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.interactors.interfaces.GetMedicationEventsInteractor
import tadpole.medicationreminder.utils.MedicationEventUtils

class GetMedicationEventsInteractorImpl(

    private val threadExecutor: ThreadExecutor,

    private val postExecutionThread: PostExecutionThread
) : GetMedicationEventsInteractor {


    private var callbacks: GetMedicationEventsInteractor.Callbacks? = null

    override fun execute(callbacks: GetMedicationEventsInteractor.Callbacks) {
        this.callbacks = callbacks
        threadExecutor.execute(this)
    }


    override fun run() {

        try {
            var nextWeekMedicationEvents = MedicationEventDBHelper.getNextWeekEvents()

            // When no events exist for the next week, they are generated and the query is
            // repeated, so the callback sees the newly created events; the second result is passed
            // on as returned.
            if (nextWeekMedicationEvents == null || nextWeekMedicationEvents.isEmpty()) {
                MedicationEventUtils.createNextWeekMedicationEvents(false)
                nextWeekMedicationEvents = MedicationEventDBHelper.getNextWeekEvents()
            }
            val notTakenMedicationEvents = MedicationEventDBHelper.getNotTakenMedicationEvents()
            postExecutionThread.post {

                callbacks!!.onComplete(
                    nextWeekMedicationEvents,
                    notTakenMedicationEvents
                )
            }


        } catch (e: Exception) {
           postExecutionThread.post {
                callbacks!!.onError()
            }
        }
    }

}

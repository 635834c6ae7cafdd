package tadpole.medicationreminder.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import java.util.Calendar

import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.notifications.NotificationService
import tadpole.medicationreminder.notifications.NotificationUtils

/**
 * Class in charge of receiving the alarm notifications and process them for creating new alarms.
 */
class AlarmReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("AlarmReceiver", "onReceive")
        // Missing extras default to -1 ids, so no event matches and the first event is used; a
        // missing timestamp becomes 0.
        val medicationEventId = intent.getIntExtra("medication_event_id", -1)
        val medicationId = intent.getIntExtra("medication_id", -1)
        val notificationType = intent.getIntExtra("notification_type", -1)
        val timestamp = intent.getLongExtra("timestamp", 0L)

        val medication = MedicationDBHelper.getMedicationById(medicationId)

        // A medication without events gets neither a repeat nor a notification.
        if (medication.medicationEvents.size > 0) {
            // Falls back to the first event when no event matches the id
            var medicationEvent = medication.medicationEvents[0]
            for (event in medication.medicationEvents) {
                if (event.id == medicationEventId) {
                    medicationEvent = event
                    break
                }
            }

            // If the repetition is activated, program the new reminders
            if (medication.repeat > 0 && !medicationEvent.taken) {
                // The repeat is counted from now, not from the event time: a repeat of 15 fires 15
                // minutes after this alarm arrives, as a repeat notification.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MINUTE, medication.repeat)
                val notificationUtils = NotificationUtils()
                notificationUtils.programNotification(calendar.timeInMillis, context, medicationId, medicationEventId, NotificationUtils.MEDICATION_REPEAT_NOTIFICATION)
            }

            // If the type of event is an alarm, create a notification
            if (notificationType == NotificationUtils.MEDICATION_NOTIFICATION || notificationType == NotificationUtils.MEDICATION_REPEAT_NOTIFICATION) {
                // Events already marked as taken are not notified again.
                if (!medicationEvent.taken) {
                    createNotification(context, medicationEvent, timestamp, notificationType)
                }
            }
        }
    }

    // Method to enqueue a job in charge of creating the notification
    private fun createNotification(context: Context, medicationEvent : MedicationEvent, timestamp: Long, notificationType: Int) {
        val intent = Intent()
        intent.putExtra("medication_event_key", medicationEvent)
        intent.putExtra("timestamp", timestamp)
        intent.putExtra("notification_type", notificationType)
        // Building the notification is handed to NotificationService work instead of being done
        // inside onReceive.
        NotificationService.enqueueWork(context, intent)
    }
}

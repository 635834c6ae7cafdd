/*
 * Re-creates medication reminders when the device finishes booting, when the app package is
 * replaced, or when one of two app-defined checker actions arrives. For boot, package replacement
 * and the weekly checker, it first builds the next week's medication events and then programs the
 * next notifications through NotificationUtils. The everyday checker only reprograms notifications
 * and creates no events.
 */
package tadpole.medicationreminder.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import tadpole.medicationreminder.notifications.NotificationUtils
import tadpole.medicationreminder.utils.MedicationEventUtils

// Class in charge of receive notifications when the app is updated or the phone is rebooted
class BootAndUpdatesBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Custom action strings matched against intent.action in onReceive; an alarm meant to
         * reach this receiver must carry exactly one of these values.
         */
        const val SECURITY_EVERYDAY_ALARM_CHECKER = "tadpole.medicationreminder.SECURITY_EVERYDAY_ALARM_CHECKER"
        const val SECURITY_WEEK_ALARM_CHECKER = "tadpole.medicationreminder.SECURITY_WEEK_ALARM_CHECKER"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("BootBroadcastReceiver", "onReceive ACTION_BOOT_COMPLETED")
        // A null context, intent or action makes the receiver do nothing.
        if (context != null && intent != null && intent.action != null) {
            Log.e("BootBroadcastReceiver", "onReceive ACTION_BOOT_COMPLETED 2")
            if (intent.action == "android.intent.action.BOOT_COMPLETED"
                    || intent.action == "android.intent.action.MY_PACKAGE_REPLACED"
                    || intent.action == SECURITY_EVERYDAY_ALARM_CHECKER
                    || intent.action == SECURITY_WEEK_ALARM_CHECKER) {
                Log.e("BootBroadcastReceiver", "onReceive ACTION_BOOT_COMPLETED 3 -> Start Service")

                if (intent.action == SECURITY_WEEK_ALARM_CHECKER
                        || intent.action == "android.intent.action.BOOT_COMPLETED"
                        || intent.action == "android.intent.action.MY_PACKAGE_REPLACED") {
                    // Runs before the notification check below, so any events it creates already
                    // exist when the next notifications are programmed.
                    MedicationEventUtils.createNextWeekMedicationEvents(false)
                }

                val notificationUtils = NotificationUtils()
                notificationUtils.checkAndProgramNextNotifications(context)
            }
        }
    }
}

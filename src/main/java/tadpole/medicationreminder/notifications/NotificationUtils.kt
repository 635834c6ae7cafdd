package tadpole.medicationreminder.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.receivers.AlarmReceiver
import tadpole.medicationreminder.receivers.BootAndUpdatesBroadcastReceiver

class NotificationUtils {
    companion object {
        const val MEDICATION_ID_KEY = "medication_id"
        const val MEDICATION_EVENT_ID_KEY = "medication_event_id"
        const val NOTIFICATION_TYPE_KEY = "notification_type"
        const val TIMESTAMP_KEY = "timestamp"
        const val MEDICATION_EVENT_KEY = "medication_event_key"
        /**
         * These are request codes for the two checker alarms.
         */
        const val DAY_SECURITY_CHECKER = 3848
        const val WEEK_SECURITY_CHECKER = 3432
        const val MEDICATION_NOTIFICATION = 1
        const val MEDICATION_REPEAT_NOTIFICATION = 2
    }

    /**
     * Programa una notification para un timeInMilliSeconds determinado.
     */
    fun programNotification(
        timeInMilliSeconds: Long,
        context: Context,
        medicationId: Int,
        medicationEventId: Int,
        notificationType: Int
    ) {
        // A zero or negative time schedules nothing.
        if (timeInMilliSeconds > 0) {
            // The request code is the event id, unique to each event. The intents differ only in
            // extras, which PendingIntent matching ignores, so a later call for the same event
            // replaces this alarm through FLAG_CANCEL_CURRENT.
            val notificationId = medicationEventId
            // create an Intent and set the class which will execute when Alarm triggers,
            // here we have given AlarmReceiver in the Intent, the onReceive() method of this class will execute when alarm triggers
            // and we will write the code to send notification
            val intentAlarm = Intent(context.applicationContext, AlarmReceiver::class.java)
            intentAlarm.putExtra(NOTIFICATION_TYPE_KEY, notificationType)
            intentAlarm.putExtra(MEDICATION_ID_KEY, medicationId)
            intentAlarm.putExtra(MEDICATION_EVENT_ID_KEY, medicationEventId)
            intentAlarm.putExtra(TIMESTAMP_KEY, timeInMilliSeconds)
            //set the alarm timestamp
            val calendar = Calendar
                .getInstance()
            calendar.timeInMillis = timeInMilliSeconds
            // create the object
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            //set the alarm for particular time

            val sender = PendingIntent.getBroadcast(
                context,
                notificationId,
                intentAlarm,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            // API levels 23 or higher use setExactAndAllowWhileIdle(int, long, android.app.PendingIntent)
            // to set an alarm to be delivered precisely to the nearest delivery time
            // in which the device will be in an idle state.
            // By default, alarm manager will not trigger alarms while the device is in an idle state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. A time already
                // past fires at once.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    sender
                );
                // API levels 19 or higher use setExact() instead of set()
                // since the delivery of the alarm might be delayed when using set()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    sender
                )
                // API lower than 19 use alarmManager.set()
            } else {
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    sender
                )
            }
        }
    }

    /**
     * Programa una verificación diaria para asegurarse de que los eventos programados se encuentran activos.
     */
    fun programEverydaySecurityChecker(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context.applicationContext, BootAndUpdatesBroadcastReceiver::class.java)
        intent.action = "tadpole.medicationreminder.SECURITY_EVERYDAY_ALARM_CHECKER"
        val timeInMillis = System.currentTimeMillis()
        val pendingIntent = PendingIntent.getBroadcast(context, DAY_SECURITY_CHECKER, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // From API 19 setRepeating is inexact, so delivery may drift from the start one minute
        // after now and from the 86,400,000 ms interval.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            timeInMillis + 60*1000,
            // el intervalo es un dia
            // 60secs * 60mins * 24hours * 1000 millisecs
            60 * 60 * 24 * 1000,
            pendingIntent
        )
    }

    /**
     * Programa una verificación semanal para asegurarse de que los eventos programados se encuentren activos.
     */
    fun programEveryweekSecurityChecker(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context.applicationContext, BootAndUpdatesBroadcastReceiver::class.java)
        intent.action = "tadpole.medicationreminder.SECURITY_WEEK_ALARM_CHECKER"
        val timeInMillis = System.currentTimeMillis()
        val pendingIntent = PendingIntent.getBroadcast(context, WEEK_SECURITY_CHECKER, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // The first run is 60*60*24*7*1000 = 604,800,000 ms, one week ahead. That product still
        // fits in Int before being added to the Long time. After that it repeats weekly.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            timeInMillis + 60*60*24*7*1000,
            // el intervalo es una semana
            // 60secs * 60mins * 24hours * 7days * 1000 millisecs
            60 * 60 * 24 * 7 * 1000,
            pendingIntent
        )
    }

    /**
     * Revisa que todos los eventos de medicación de la siguiente semana tengan notificaciones programadas.
     * Las que ya programadas se reemplazan por las mismas.
     * Las que no están programadas se programan.
     * Las que ya pasaron no se programan.
     */
    fun checkAndProgramNextNotifications(context: Context) {
        // Obtiene los eventos programados para la siguiente semana.
        val nextWeekEvents = MedicationEventDBHelper.getNextWeekEvents()
        // Se programan los eventos futuros.
        for(event in nextWeekEvents) {
            // La alarma es reemplazada si se usa el mismo identificador.
            NotificationUtils().programNotification(
                event.timestamp,
                context,
                event.medicationId,
                event.id,
                NotificationUtils.MEDICATION_NOTIFICATION
            )
        }
    }
}

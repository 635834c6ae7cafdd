/*
 * Runs queued reminder work in the background and turns it into a posted notification. enqueueWork
 * hands an Intent to JobIntentService, and onHandleWork later processes it. onHandleWork first
 * makes sure the high-importance channel exists. It then reads a timestamp, a type and a parcelled
 * MedicationEvent from the extras, and posts only when all three are usable. Tapping the
 * notification opens MedicationTakenActivity for that event, with its parent activities stacked
 * behind it.
 */
package tadpole.medicationreminder.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.JobIntentService
import androidx.core.app.TaskStackBuilder
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.ui.MedicationImageSelectorActivity
import tadpole.medicationreminder.ui.MedicationTakenActivity

class NotificationService : JobIntentService() {

    private lateinit var mNotification: Notification
    /**
     * Every call to notify uses this one id, so a new reminder replaces the one still on screen
     * rather than adding a second.
     */
    private val mNotificationId = 1000

    @SuppressLint("NewApi")
    private fun createChannel() {
        // This runs for every work item. Re-creating an existing channel id keeps the importance,
        // lights and vibration the user may have changed, and only refreshes the name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id of the channel.
            val id = getString(R.string.medication_reminder_notifications_channel_id)
            // The user-visible name of the channel.
            val name = getString(R.string.medication_reminder_notifications_channel_name)
            // IMPORTANCE_HIGH lets notifications on this channel play sound and show as heads-up
            // alerts.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = getString(R.string.notification_channel_description)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun onHandleWork(intent: Intent) {
        createChannel()

        var timestamp: Long = 0
        // These defaults stay when there are no extras. When extras exist but a key is missing,
        // getLong and getInt return 0. Either way the guard below fails and nothing is posted.
        var notificationType: Int = -1
        var notificationData: MedicationEvent? = null
        if(intent.extras != null) {
            timestamp = intent.extras!!.getLong(NotificationUtils.TIMESTAMP_KEY)
            notificationType = intent.extras!!.getInt(NotificationUtils.NOTIFICATION_TYPE_KEY)
            notificationData = intent.extras!!.getParcelable(NotificationUtils.MEDICATION_EVENT_KEY)
        }

        // All three values must pass. For example, type 1 (MEDICATION_NOTIFICATION) or 2 is
        // accepted, while 0 from a missing key silently drops the work.
        if(timestamp > 0 && notificationType > 0 && notificationData != null) {
            val repeatIntent = MedicationTakenActivity.getCallingIntent(applicationContext,
                    notificationData)

            val title = notificationData.name
            val text = notificationData.subtitle
            // The title and message are added as plain extras next to the event that
            // getCallingIntent already put in, along with a true "notification" flag.
            repeatIntent.putExtra("title", notificationData.name)
            repeatIntent.putExtra("message", notificationData.subtitle)
            repeatIntent.putExtra("notification", true)
            repeatIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // addParentStack adds the parent activities declared in the manifest before the target
            // intent, so Back from the opened screen leads to a parent screen and does not leave
            // the app.
            val stackBuilder = TaskStackBuilder.create(this)
            stackBuilder.addParentStack(MedicationTakenActivity::class.java)
            // The request code 0 and FLAG_UPDATE_CURRENT used below reuse one PendingIntent for
            // every reminder and overwrite its extras, so it always carries the latest event.
            stackBuilder.addNextIntent(repeatIntent)

            // Create the PendingIntent
            val repeatPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

            val resources = this.resources
            // Only the pre-API 26 branch uses this default sound; from API 26 the channel decides
            // the sound.
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Before API 26 there is no channel, so priority and sound must be set on each
            // notification. In both branches image is a picker position, mapped to its drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel-id constructor ties the notification to the channel created above.
                // On API 26 and later, a notification posted without an existing channel is not
                // shown.
                mNotification = Notification.Builder(
                        this,
                        getString(R.string.medication_reminder_notifications_channel_id)
                )
                        .setContentIntent(repeatPendingIntent)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        resources,
                                        MedicationImageSelectorActivity.getImageResource(notificationData.image)
                                )
                        )
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setStyle(
                                Notification.BigTextStyle()
                                        .bigText(text)
                        )
                        .setContentText(text)
                        .build()
            } else {
                // Together with setSound, PRIORITY_MAX gives older versions the alerting that the
                // channel's high importance gives newer ones.
                mNotification = Notification.Builder(this)
                        .setContentIntent(repeatPendingIntent)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        resources,
                                        MedicationImageSelectorActivity.getImageResource(notificationData.image)
                                )
                        )
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentTitle(title)
                        .setStyle(
                                Notification.BigTextStyle()
                                        .bigText(text)
                        )
                        .setSound(sound)
                        .setContentText(text)
                        .build()
            }
            val mNotificationManager = getSystemService(
                    Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            mNotificationManager.notify(mNotificationId, mNotification)
        }
    }

    companion object {
        /**
         * JobIntentService needs the same job id on every enqueue for a given service class, so
         * this value must not vary between calls.
         */
        private val JOB_ID = 1

        /**
         * Work enqueued here runs one item at a time on a background thread, each item through
         * onHandleWork.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(
                    context,
                    NotificationService::class.java, JOB_ID, work)
        }
    }
}

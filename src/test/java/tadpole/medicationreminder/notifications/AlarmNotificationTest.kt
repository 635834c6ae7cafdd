/*
 * Follows a dose alarm from scheduling to the posted notification, using Robolectric's alarm and
 * notification shadows. programNotification schedules an alarm; firing it sets a repeat alarm and
 * enqueues work for NotificationService. The WorkKeepingJobWorkItem shadow catches that work, and
 * the test hands it to the service itself. The second half shows that a taken dose ends the chain,
 * and that alarms for different id pairs do not overwrite each other.
 */
package tadpole.medicationreminder.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobWorkItem
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.receivers.AlarmReceiver
import tadpole.medicationreminder.ui.MedicationTakenActivity

/** Keeps the work the app enqueues for its JobIntentService, which Robolectric's JobScheduler drops. */
@Implements(JobWorkItem::class)
class WorkKeepingJobWorkItem {
    /**
     * Robolectric calls this in place of the JobWorkItem(Intent) constructor, so the intent of
     * every work item the app builds ends up in works.
     */
    @Implementation
    fun __constructor__(work: Intent) {
        works += work
    }

    /**
     * Shared by all tests, so a test must clear it before counting its entries.
     */
    companion object { val works = mutableListOf<Intent>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WorkKeepingJobWorkItem::class])
class AlarmNotificationTest {

    /** A fired alarm for an untaken dose posts a notification with the picked image, opening the taken screen, and sets the repeat; a taken dose posts nothing; each dose keeps its own alarm. */
    @Suppress("INVISIBLE_MEMBER")
    @Test
    fun alarmPostsNotification() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        WorkKeepingJobWorkItem.works.clear()
        val now = System.currentTimeMillis()
        // repeat = 10 gives the 10-minute repeat checked below, and an image is set so the
        // notification gets a large icon.
        val medication = Medication(id = 1, name = "Aspirin", quantity = "1 pill", repeat = 10, image = 3)
        medication.medicationEvents.add(MedicationEvent(7, "Aspirin", now - 60000, false, medication))
        medication.medicationEvents.add(MedicationEvent(8, "Aspirin", now - 9 * 3600000, true, medication))
        MedicationDBHelper.saveMedication(medication)

        // This is the only alarm scheduled so far, so single() on the next line finds it.
        NotificationUtils().programNotification(now - 60000, app, 1, 7, NotificationUtils.MEDICATION_NOTIFICATION)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        ShadowLooper.idleMainLooper()
        val repeat = alarms.scheduledAlarms.single()
        // The repeat lands 10 × 60 000 = 600 000 ms after now, with 5 s of slack for the time the
        // test takes.
        assertEquals((now + 600000).toDouble(), repeat.triggerAtTime.toDouble(), 5000.0)
        val repeatIntent = shadowOf(repeat.operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, repeatIntent.component!!.className)
        // The repeat carries the same medication and event ids, 1 and 7, with 2 as its
        // notification type.
        assertEquals(listOf(1, 7, 2), listOf("medication_id", "medication_event_id", "notification_type").map { repeatIntent.getIntExtra(it, 0) })

        // The suppression on the test lets it call onHandleWork directly with the one captured
        // work intent, doing the job scheduler's part.
        Robolectric.buildService(NotificationService::class.java).create().get().onHandleWork(WorkKeepingJobWorkItem.works.single())
        val notification = notifications.allNotifications.single()
        assertEquals("Aspirin", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("1 pill", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(notification.getLargeIcon())
        val opens = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(MedicationTakenActivity::class.java.name, opens.component!!.className)
        // A tap opens the taken screen with the fired event as a parcelable extra.
        assertEquals(7, opens.getParcelableExtra<MedicationEvent>(MedicationTakenActivity.MEDICATION_EVENT_KEY)!!.id)

        NotificationUtils().programNotification(now, app, 1, 8, NotificationUtils.MEDICATION_NOTIFICATION)
        // Alarms are told apart by request code, which is the event id here, so 8 picks this
        // dose's alarm out of it and the repeat.
        alarms.fireAlarm(alarms.scheduledAlarms.single { shadowOf(it.operation).requestCode == 8 })
        ShadowLooper.idleMainLooper()
        // Event 8 is taken, so no work was enqueued and the single intent is still the earlier
        // one.
        assertEquals(1, WorkKeepingJobWorkItem.works.size)
        // The fired alarm is gone and no repeat was added, so only the first dose's repeat
        // remains.
        assertEquals(listOf(repeat), alarms.scheduledAlarms)

        // Doses whose two ids multiply to the same number keep an alarm each.
        NotificationUtils().programNotification(now + 3600000, app, 3, 5, NotificationUtils.MEDICATION_NOTIFICATION)
        NotificationUtils().programNotification(now + 3600000, app, 5, 3, NotificationUtils.MEDICATION_NOTIFICATION)
        // The count is the repeat plus one alarm for each of the pairs 3·5 and 5·3.
        assertEquals(3, alarms.scheduledAlarms.size)
    }
}

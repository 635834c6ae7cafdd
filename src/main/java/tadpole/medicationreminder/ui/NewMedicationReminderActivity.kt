/*
 * Lets the user edit the reminder settings of a medication passed in through an intent and, on
 * save, persists it, regenerates its dose events and schedules a notification for each. onCreate
 * reads the medication from the extra written by getCallingIntent and loads two resource value
 * arrays that fillMedicationInfo and the listeners use. It then fills the buttons from the
 * medication before wiring the listeners. Each listener writes straight into the shared medication
 * field and updates its own button text; nothing is persisted until save. Saving either refreshes
 * existing events and rebuilds the future ones or builds up to a week of new ones, then programs
 * notifications and shows an interstitial.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.PopupMenu
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ui.InterstitialBannerActivity
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.notifications.NotificationUtils
import tadpole.medicationreminder.ui.dialogs.CustomReminderPeriodicityDialog
import tadpole.medicationreminder.ui.dialogs.EditTextDialog
import tadpole.medicationreminder.utils.MedicationEventUtils

@SuppressLint("ParcelCreator")
class NewMedicationReminderActivity : InterstitialBannerActivity() {

    /**
     * Becomes true once the user confirms a finish date in the picker.
     */
    var endDateSelected = false
    var initDateSelected = false
    /**
     * Year, zero-based month and day that seed the finish-date picker; they use Calendar's month
     * numbering, so March is 2, which DatePickerDialog also expects.
     */
    var endDay: Int
    var endMonth: Int
    var endYear: Int
    /**
     * Seed the start-date picker; fillMedicationInfo replaces the 0 defaults from
     * medication.initDate during onCreate, before any picker can open.
     */
    var initDay = 0
    var initMonth = 0
    var initYear = 0
    /**
     * The medication being edited; every listener mutates this one object, and the save handler
     * replaces it with what the database helpers return.
     */
    private lateinit var medication: Medication
    /**
     * Resource arrays that map spinner positions to stored values; they are recycled in onDestroy,
     * so nothing may read them after that.
     */
    private lateinit var repeatTimeValues: TypedArray
    private lateinit var repeatTypeValues: TypedArray

    /**
     * Ad configuration is delegated to AdsHelper with constants specific to this screen.
     */
    override fun getInterstitialUnitId(): Array<String> =
        AdsHelper.getAdUnitId(this, Constants.SAVE_MEDICATION_INTERSTITIAL_ID, false)

    override fun isInterstitialActivated(): Boolean =
        AdsHelper.showInterstitial(this, Constants.SHOW_SAVE_MEDICATION_INTERSTITIAL)

    override fun getBannerUnitId(): Array<String> =
        AdsHelper.getAdUnitId(this, Constants.NEW_MEDICATION_REMINDER_BANNER_ID, false)

    /**
     * Defaults the finish-date picker to today; fillMedicationInfo overwrites these only when
     * durationType is DURATION_TYPE_FINISH_DATE.
     */
    init {

        // Initialize variables to actual date
        val actualTimeCalendar = Calendar.getInstance()

        endYear = actualTimeCalendar.get(Calendar.YEAR)
        endMonth = actualTimeCalendar.get(Calendar.MONTH)
        endDay = actualTimeCalendar.get(Calendar.DAY_OF_MONTH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be loaded before fillMedicationInfo, which scans repeatTimeValues; reading a
        // lateinit field earlier would throw UninitializedPropertyAccessException.
        repeatTimeValues = resources.obtainTypedArray(R.array.repeat_times_values)
        repeatTypeValues = resources.obtainTypedArray(R.array.repeat_type_values)

        // Requires the extra written by getCallingIntent; fillMedicationInfo and every listener
        // below read this field.
        this.medication = this.intent.getParcelableExtra(MEDICATION_KEY)
        fillMedicationInfo()

        // Hour Button

        val reminderHourBt = this.findViewById<Button>(R.id.reminderHour)
        // Opens a 24-hour time picker seeded with the stored hour and minute. On confirm, both are
        // written and the button shows the hour unpadded and the minute zero-padded, so 7 and 5
        // become 7:05.
        reminderHourBt.setOnClickListener {
            val dialog =
                TimePickerDialog(
                    this,
                    R.style.DatePickerTheme,
                    { _, hour, minute ->
                        medication.reminderHour = hour
                        medication.reminderMinute = minute
                        val minutesForZeroString = String.format("%02d", minute)
                        val hourBt = findViewById<Button>(R.id.reminderHour)
                        hourBt.text = "$hour:$minutesForZeroString"
                    },
                    medication.reminderHour,
                    medication.reminderMinute,
                    true
                )
            dialog.setTitle(R.string.select_time)
            dialog.show()
        }

        // Periodicity button

        val periodicityBt = this.findViewById<Button>(R.id.periodicityBt)
        // Shows the periodicity menu anchored on the button; the custom entry opens a dialog, and
        // the other entries take effect immediately.
        periodicityBt.setOnClickListener { v ->

            val popup = PopupMenu(this, v)
            val inflater = popup.menuInflater

            inflater.inflate(R.menu.periodicity_list_menu, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                val itemId = item.itemId
                if (itemId == R.id.custom_action) {
                    // The dialog is seeded with the current value and custom type, so reopening it
                    // shows the last choice.
                    val dialog = CustomReminderPeriodicityDialog.newInstance(
                        medication.periodicityValue,
                        medication.periodicityCustomType
                    )
                    dialog.setOnOk {
                        // The label joins the dialog's raw quantity text and the spinner label, so
                        // quantity 3 with a spinner label of Days gives "3 Days".
                        val freePeriodicityText =
                            dialog.quantityEditText.text.toString() + " " + dialog.repeatTypeSpinner.selectedItem.toString()
                        val periodicityBt =
                            this@NewMedicationReminderActivity.findViewById<Button>(R.id.periodicityBt)
                        periodicityBt.text = freePeriodicityText

                        medication.periodicityType = Medication.PERIODICITY_TYPE_CUSTOM
                        medication.periodicityValue =
                            dialog.quantityEditText.text.toString().toInt()
                        // repeatTypeValues maps the spinner position to the custom type code read
                        // by fillMedicationInfo.
                        medication.periodicityCustomType =
                            repeatTypeValues.getInt(dialog.repeatTypeSpinner.selectedItemPosition, 0)

                    }
                    dialog.show(supportFragmentManager, "customReminderPeriodicity")

                } else {
                    val periodicityBt =
                        this@NewMedicationReminderActivity.findViewById<Button>(R.id.periodicityBt)
                    // The menu item's title becomes the button text, so the label matches the
                    // entry picked.
                    periodicityBt.text = item.title

                    // Only these three ids change periodicityType; any other non-custom item
                    // changes the text alone.
                    if (itemId == R.id.every_8_hours_action) {
                        medication.periodicityType = Medication.PERIODICITY_TYPE_8_HOURS
                    } else if (itemId == R.id.every_12_hours_action) {
                        medication.periodicityType = Medication.PERIODICITY_TYPE_12_HOURS
                    } else if (itemId == R.id.everyday_action) {
                        medication.periodicityType = Medication.PERIODICITY_TYPE_EVERYDAY
                    }
                }
                // Returning true marks the menu click as handled.
                true
            }
            popup.show()
        }

        // init date button

        val initDateBt = this.findViewById<Button>(R.id.initDateBt)
        initDateBt.setOnClickListener {
            // Seeded from initYear, initMonth and initDay, which hold the stored start date or the
            // last pick.
            val dialog = DatePickerDialog(
                this,
                R.style.DatePickerTheme,
                { _, selectedYear, selectedMonth, selectedDay ->

                    initDateSelected = true

                    initYear = selectedYear
                    initMonth = selectedMonth
                    initDay = selectedDay

                    // Starts from the current moment and overrides only the date fields, so the
                    // stored initDate keeps the present time of day: picking 10 March at 14:32
                    // stores 10 March 14:32 local time.
                    val selectedTimeCalendar = Calendar.getInstance()
                    selectedTimeCalendar.set(Calendar.YEAR, selectedYear)
                    selectedTimeCalendar.set(Calendar.MONTH, selectedMonth)
                    selectedTimeCalendar.set(Calendar.DAY_OF_MONTH, selectedDay)

                    medication.initDate = selectedTimeCalendar.timeInMillis

                    val initDateBt = this@NewMedicationReminderActivity.findViewById<Button>(R.id.initDateBt)
                    // date_button_text receives the day number and the locale's full month name,
                    // for example 5 and March in an English locale.
                    initDateBt.text =
                        getString(
                            R.string.date_button_text,
                            selectedDay,
                            selectedTimeCalendar.getDisplayName(
                                Calendar.MONTH,
                                Calendar.LONG,
                                Locale.getDefault()
                            )
                        )

                },
                initYear,
                initMonth,
                initDay
            )
            dialog.show()
        }

        // End duration button

        val durationBt = this.findViewById<Button>(R.id.durationBt)
        // Each duration option sets durationType together with its own value and rebuilds the
        // button text. Values that belong to the other duration types are left as they were.
        durationBt.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.duration_list_menu, popup.menu)
            // Returning true at the end marks every selection as handled, including ids the when
            // does not match.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.neverOption -> {
                        medication.durationType = Medication.DURATION_TYPE_NEVER
                        val durationBt = findViewById<Button>(R.id.durationBt)
                        durationBt.text = getString(R.string.never)
                    }
                    R.id.daysDurationOption -> {
                        // The dialog starts with the current daysDuration even when another
                        // duration type is active.
                        val editText = medication.daysDuration.toString()
                        val dialog = EditTextDialog.newInstance(
                            title = getString(R.string.duration),
                            text = editText,
                            isNumeric = true
                        )
                        dialog.setOnOk {
                            // Empty text, or a number too long for Int, changes nothing, as
                            // cancelling does; the doses dialog below behaves the same way.
                            val daysDuration = dialog.editText.text.toString().toIntOrNull() ?: return@setOnOk
                            medication.durationType = Medication.DURATION_TYPE_DAYS_DURATION
                            medication.daysDuration = daysDuration

                            // The label uses the raw text, so entering 007 stores 7 but shows 007
                            // followed by the days string.
                            val daysDurationText =
                                dialog.editText.text.toString() + " " + getString(R.string.days)
                            val durationBt =
                                this@NewMedicationReminderActivity.findViewById<Button>(R.id.durationBt)
                            durationBt.text = daysDurationText
                        }
                        dialog.show(supportFragmentManager, "daysDuration")
                    }
                    R.id.numberOfDosesOption -> {
                        // Seeded with the stored dose count; on OK, the same parse-then-label
                        // steps as the days option apply.
                        val editText = medication.dosesQuantity.toString()
                        val dialog = EditTextDialog.newInstance(
                            title = getString(R.string.number_of_doses),
                            text = editText,
                            isNumeric = true
                        )

                        dialog.setOnOk {
                            val dosesQuantity = dialog.editText.text.toString().toIntOrNull() ?: return@setOnOk
                            medication.durationType = Medication.DURATION_TYPE_DOSES_QUANTITY
                            medication.dosesQuantity = dosesQuantity

                            val dosesDurationText =
                                dialog.editText.text.toString() + " " + getString(R.string.doses)
                            val durationBt =
                                this@NewMedicationReminderActivity.findViewById<Button>(R.id.durationBt)
                            durationBt.text = dosesDurationText
                        }
                        dialog.show(supportFragmentManager, "numberOfDoses")
                    }
                    R.id.finishDateOption -> {

                        // Opens at endYear, endMonth and endDay: today by default, the saved
                        // finish date when that type was loaded, or the last date picked.
                        val dialog = DatePickerDialog(
                            this,
                            R.style.DatePickerTheme,
                            { _, selectedYear, selectedMonth, selectedDay ->
                                endDateSelected = true

                                endYear = selectedYear
                                endMonth = selectedMonth
                                endDay = selectedDay

                                // As with the start date, the stored finishDate carries the
                                // current time of day.
                                val selectedTimeCalendar = Calendar.getInstance()
                                selectedTimeCalendar.set(Calendar.YEAR, selectedYear)
                                selectedTimeCalendar.set(Calendar.MONTH, selectedMonth)
                                selectedTimeCalendar.set(Calendar.DAY_OF_MONTH, selectedDay)

                                // durationType becomes DURATION_TYPE_FINISH_DATE only once a date is
                                // confirmed; cancelling the picker leaves the previous duration.
                                medication.durationType = Medication.DURATION_TYPE_FINISH_DATE
                                medication.finishDate = selectedTimeCalendar.timeInMillis

                                val durationBt = findViewById<Button>(R.id.durationBt)
                                durationBt.text =
                                    getString(
                                        R.string.date_button_text,
                                        selectedDay,
                                        selectedTimeCalendar.getDisplayName(
                                            Calendar.MONTH,
                                            Calendar.LONG,
                                            Locale.getDefault()
                                        )
                                    )
                            },
                            endYear,
                            endMonth,
                            endDay
                        )
                        dialog.show()
                    }
                }
                true
            }

            popup.show()
        }

        // save button

        val saveBt = this.findViewById<Button>(R.id.saveBt)
        // Order on save: read the spinner, persist, rebuild events, program notifications, then
        // show the interstitial.
        saveBt.setOnClickListener {

            val spinner = this.findViewById<Spinner>(R.id.repeatTimeSpinner)
            // Maps the spinner position to its configured repeat value; 5 is used only when that
            // array entry is not an integer.
            medication.repeat = repeatTimeValues.getInt(spinner.selectedItemPosition, 5)

            // The returned object replaces the field, so the id read below comes from what
            // saveMedication returns.
            this.medication = MedicationDBHelper.saveMedication(medication)


            // A non-empty event list means this medication already has events; an empty one takes
            // the first-time path that builds them here.
            if (medication.medicationEvents.size > 0) {

                // Each event holds its own copy of name, subtitle, image and medication id, so
                // these are refreshed from the edited medication and saved before future events
                // are rebuilt.
                for (event in medication.medicationEvents) {
                    event.name = medication.name
                    event.subtitle = medication.quantity
                    event.image = medication.image
                    event.medication = medication
                    event.medicationId = medication.id
                }
                this.medication = MedicationDBHelper.saveMedication(medication)

                // Future events are deleted before the next week's events are generated from the
                // medication id.
                MedicationEventDBHelper.deleteMedicationFutureEvents(medication)
                MedicationEventUtils.createNextWeekMedicationEventsForMedication(medication.id)
                // Reloaded so the alarms below are set for the rebuilt events, not the deleted ones.
                this.medication = MedicationDBHelper.getMedicationById(medication.id)

            } else {
                // New events are appended to medication.medicationEvents in memory, then the
                // medication is saved again with that list.
                createMedicationReminderEvents()
                this.medication = MedicationDBHelper.saveMedication(medication)
            }

            //event created, we need to add notifications in device
            createMedicationFirstNotifications()

            // Called last, after all database and notification work has run.
            showInterstitial()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the resource arrays obtained in onCreate.
        repeatTimeValues.recycle()
        repeatTypeValues.recycle()
    }

    override fun getScreenName(): String = "NewMedicationReminderScreen"


    override fun hasBackToolbarButton(): Boolean = true

    /**
     * Reports RESULT_OK to the caller and closes the screen.
     */
    override fun showNextScreen() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Copies the loaded medication into the buttons and seeds the date fields; onCreate calls it
     * once, after the resource arrays are loaded. Each block writes text only for values it
     * recognises and otherwise leaves the layout's text as it is.
     */
    private fun fillMedicationInfo() {

        when (medication.periodicityType) {
            Medication.PERIODICITY_TYPE_8_HOURS -> {
                val periodicityBt =
                    this@NewMedicationReminderActivity.findViewById<Button>(R.id.periodicityBt)
                periodicityBt.text = getString(R.string.every_8_hours)
            }

            Medication.PERIODICITY_TYPE_12_HOURS -> {
                val periodicityBt =
                    this@NewMedicationReminderActivity.findViewById<Button>(R.id.periodicityBt)
                periodicityBt.text = getString(R.string.every_12_hours)
            }

            Medication.PERIODICITY_TYPE_EVERYDAY -> {
                val periodicityBt =
                    this@NewMedicationReminderActivity.findViewById<Button>(R.id.periodicityBt)
                periodicityBt.text = getString(R.string.everyday)
            }

            // Custom periodicity shows the stored count with a unit label: periodicityValue 3 with
            // PERIODICITY_CUSTOM_TYPE_DAYS shows 3 followed by the days string. An unknown custom
            // type leaves the text unchanged.
            Medication.PERIODICITY_TYPE_CUSTOM -> {

                when (medication.periodicityCustomType) {
                    Medication.PERIODICITY_CUSTOM_TYPE_HOURS -> {
                        val periodicityBt =
                            findViewById<Button>(R.id.periodicityBt)
                        periodicityBt.text =
                            medication.periodicityValue.toString() + " " + getString(R.string.hours)
                    }
                    Medication.PERIODICITY_CUSTOM_TYPE_DAYS -> {
                        val periodicityBt =
                            findViewById<Button>(R.id.periodicityBt)
                        periodicityBt.text =
                            medication.periodicityValue.toString() + " " + getString(R.string.days)
                    }
                    Medication.PERIODICITY_CUSTOM_TYPE_MONTHS -> {
                        val periodicityBt =
                            findViewById<Button>(R.id.periodicityBt)
                        periodicityBt.text =
                            medication.periodicityValue.toString() + " " + getString(R.string.months)
                    }
                    Medication.PERIODICITY_CUSTOM_TYPE_YEARS -> {
                        val periodicityBt =
                            findViewById<Button>(R.id.periodicityBt)
                        periodicityBt.text =
                            medication.periodicityValue.toString() + " " + getString(R.string.years)
                    }
                }
            }
        }

        // initDate is always shown and split into initYear, initMonth and initDay, so the start
        // picker opens on it.
        val selectedTimeCalendar = Calendar.getInstance()
        selectedTimeCalendar.timeInMillis = medication.initDate

        val initDateBt = findViewById<Button>(R.id.initDateBt)
        initDateBt.text =
            getString(
                R.string.date_button_text,
                selectedTimeCalendar.get(Calendar.DAY_OF_MONTH),
                selectedTimeCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
            )
        initYear = selectedTimeCalendar.get(Calendar.YEAR)
        initMonth = selectedTimeCalendar.get(Calendar.MONTH)
        initDay = selectedTimeCalendar.get(Calendar.DAY_OF_MONTH)

        // End duration
        when (medication.durationType) {
            // Any other value leaves the button text unchanged.
            Medication.DURATION_TYPE_NEVER -> {
                val durationBt = findViewById<Button>(R.id.durationBt)
                durationBt.text = getString(R.string.never)
            }

            Medication.DURATION_TYPE_DAYS_DURATION -> {
                val daysDuration = medication.daysDuration.toString() + " " + getString(R.string.days)
                val durationBt = findViewById<Button>(R.id.durationBt)
                durationBt.text = daysDuration
            }

            Medication.DURATION_TYPE_FINISH_DATE -> {
                val finishDateTimeCalendar = Calendar.getInstance()
                finishDateTimeCalendar.timeInMillis = medication.finishDate

                // Overwrites the today default from init, so the finish picker opens on the saved
                // date.
                endYear = finishDateTimeCalendar.get(Calendar.YEAR)
                endMonth = finishDateTimeCalendar.get(Calendar.MONTH)
                endDay = finishDateTimeCalendar.get(Calendar.DAY_OF_MONTH)

                val durationBt = findViewById<Button>(R.id.durationBt)
                durationBt.text =
                    getString(
                        R.string.date_button_text,
                        finishDateTimeCalendar.get(Calendar.DAY_OF_MONTH),
                        finishDateTimeCalendar.getDisplayName(
                            Calendar.MONTH,
                            Calendar.LONG,
                            Locale.getDefault()
                        )
                    )
            }

            Medication.DURATION_TYPE_DOSES_QUANTITY -> {
                val dosesDuration =
                    medication.dosesQuantity.toString() + " " + getString(R.string.doses)
                val durationBt = findViewById<Button>(R.id.durationBt)
                durationBt.text = dosesDuration
            }
        }

        // Reminder hour
        val strMinute = String.format("%02d", medication.reminderMinute)
        // Same format as the time picker listener: hour 9 and minute 5 show 9:05.
        val hourBt = this.findViewById<Button>(R.id.reminderHour)
        hourBt.text = medication.reminderHour.toString() + ":" + strMinute

        // Repeat time
        for (position in 0 until repeatTimeValues.length()) {
            // A linear search finds the first position whose value equals medication.repeat, and
            // entries that are not integers read as -1. If the saved repeat is 10 and 10 is the
            // third entry, position 2 is selected; with no match the spinner keeps its default
            // selection.
            val realValue = repeatTimeValues.getInt(position, -1)
            if (realValue == medication.repeat) {
                findViewById<Spinner>(R.id.repeatTimeSpinner).setSelection(position)
                break
            }
        }
    }

    /**
     * Builds in-memory events from the first dose onward, stepping by periodicityMilliseconds and
     * stopping before the finish timestamp or one week from now, whichever comes first. With a
     * first dose now, an 8-hour step of 28,800,000 ms and a later finish, events fall at 0, 8, up
     * to 160 hours: 21 events, since 168 hours is not below the limit. A first dose in the past
     * still yields events from that time on.
     */
    private fun createMedicationReminderEvents() {

        val medicationInitTimestamp = medication.firstDoseTimestamp
        val medicationLastTimestamp = medication.medicationFinishTimestamp()

        val actualTimestamp = System.currentTimeMillis()
        val oneWeekLaterTimestamp = actualTimestamp + TimeUnit.DAYS.toMillis(7)

        var eventTimestamp = medicationInitTimestamp

        while (eventTimestamp < medicationLastTimestamp && eventTimestamp < oneWeekLaterTimestamp) {

            // The id is the lower 32 bits of the most significant half of a random UUID.
            val id = UUID.randomUUID().mostSignificantBits.toInt()
            val name = medication.name

            val event = MedicationEvent(id, name, eventTimestamp, false, medication)

            medication.medicationEvents.add(event)


            eventTimestamp += medication.periodicityMilliseconds
        }
    }

    /**
     * Programs one notification per event in the current list, at the event's own timestamp,
     * tagged with the medication and event ids. In the edit path, that list is the one reloaded
     * after the rebuild.
     */
    private fun createMedicationFirstNotifications() {
        for (medicationEvent in medication.medicationEvents) {
            val util = NotificationUtils()
            util.programNotification(
                medicationEvent.timestamp,
                this,
                medication.id,
                medicationEvent.id,
                NotificationUtils.MEDICATION_NOTIFICATION
            )
        }
    }

    companion object {

        const val MEDICATION_KEY = "medication_key"

        /**
         * Puts the medication as a Parcelable extra under MEDICATION_KEY, the extra onCreate
         * reads.
         */
        fun getCallingIntent(context: Context, medication: Medication): Intent {
            val intent = Intent(context, NewMedicationReminderActivity::class.java)
            intent.putExtra(MEDICATION_KEY, medication)
            return intent
        }
    }

    override fun getActivityLayoutResourceId(): Int = R.layout.activity_new_medication_reminder
}

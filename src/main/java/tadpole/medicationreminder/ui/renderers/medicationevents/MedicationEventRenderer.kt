/*
 * Shows one MedicationEvent as a list row with its name, subtitle, image, time of day and a
 * header. setUpView stores the row's views in the lateinit fields, hookListeners attaches click
 * handlers that use them, and render fills them for the current content, so the first two must run
 * before render. Clicks pass the current content and position to the listener given through
 * setListener.
 */
package tadpole.medicationreminder.ui.renderers.medicationevents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyletec.framework.ui.adapters.PositionableRenderer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.ui.MedicationImageSelectorActivity

/**
 * Medication event item renderer
 */
open class MedicationEventRenderer(context: Context) : PositionableRenderer<MedicationEvent>() {

    /**
     * Stays null until setListener is called, and clicks before then do nothing.
     */
    private var listener: OnMedicationEventClicked? = null

    lateinit var medicationImage: ImageView
    lateinit var medicationEventName: TextView
    lateinit var medicationEventQuantity: TextView
    lateinit var medicationEventLayout: ViewGroup
    lateinit var medicationEventHour: TextView
    lateinit var medicationHourLayout: ViewGroup
    lateinit var headerLayout: ViewGroup
    lateinit var headerTitleText: TextView

    /**
     * Each lateinit field is assigned here, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun setUpView(rootView: View) {
        medicationImage = rootView.findViewById(R.id.medicationImageView)
        medicationEventLayout = rootView.findViewById(R.id.medicationEventLayout)
        medicationEventName = rootView.findViewById(R.id.medicationEventName)
        medicationEventHour = rootView.findViewById(R.id.medicationHour)
        medicationEventQuantity = rootView.findViewById(R.id.medicationEventQuantity)
        medicationHourLayout = rootView.findViewById(R.id.medicationHourLayout)
        headerLayout = rootView.findViewById(R.id.headerLayout)
        headerTitleText = rootView.findViewById(R.id.headerTitleText)
    }

    /**
     * The handlers read content and position when the click happens, not when they are attached,
     * so they report whatever event the row shows at that moment.
     */
    override fun hookListeners(rootView: View) {
        medicationEventLayout.setOnClickListener {
            if (listener != null) {
                listener?.onMedicationEventClicked(content, position)
            }
        }

        medicationEventLayout.setOnLongClickListener {
            if (listener != null) {
                listener?.onMedicationEventLongClicked(content, position)
            }
            // Returning true marks the long press as consumed, so Android does not also deliver a
            // normal click for it.
            true
        }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.medication_event_renderer_row, parent, false)
    }

    /**
     * Both branches below set every color and background, so no styling from an earlier call to
     * render survives.
     */
    override fun render() {
        if (content.hasHeader) {
            headerLayout.visibility = View.VISIBLE
        } else {
            headerLayout.visibility = View.GONE
        }
        medicationEventName.text = content.name
        medicationEventQuantity.text = content.subtitle
        medicationImage.setImageResource(MedicationImageSelectorActivity.getImageResource(content.image))

        // Formats the event time as a 24-hour clock in the device locale, for example 08:05 or
        // 21:30.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

        medicationEventHour.text = sdf.format(Date(content.timestamp))
        // At 09:00 an untaken 08:00 event gets the not-taken header, while a taken one or a 10:00
        // one goes to the else branch.
        if (content.timestamp < System.currentTimeMillis() && !content.taken) {
            headerTitleText.setText(R.string.not_taken_medication)
            headerTitleText.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            headerLayout.setBackgroundResource(R.color.not_taken_header_background)
            medicationEventName.setTextColor(ContextCompat.getColor(context, R.color.not_taken_header_background))
            medicationEventQuantity.setTextColor(ContextCompat.getColor(context, R.color.not_taken_header_background))

            medicationHourLayout.setBackgroundResource(R.color.not_taken_hour_background)
        } else {
            // Full weekday, two-digit day and month name, for example "Monday 05 March" in an
            // English locale.
            val sdf2 = SimpleDateFormat("EEEE dd MMMM", Locale.getDefault())
            headerTitleText.text = sdf2.format(Date(content.timestamp))
            headerTitleText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            headerLayout.setBackgroundResource(R.color.colorPrimaryLight)
            medicationEventName.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            medicationEventQuantity.setTextColor(ContextCompat.getColor(context, android.R.color.black))

            medicationHourLayout.setBackgroundResource(R.color.colorAccentLight)
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setListener(listener: OnMedicationEventClicked) {
        this.listener = listener
    }

    interface OnMedicationEventClicked {

        fun onMedicationEventClicked(medicationEvent: MedicationEvent, position: Int)

        fun onMedicationEventLongClicked(medicationEvent: MedicationEvent, position: Int)
    }
}

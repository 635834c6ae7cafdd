/*
 * Binds one Medication to a list row: inflate creates the row, setUpView caches its five views,
 * hookListeners wires click and long click, and render fills the views from content. The lateinit
 * view fields are usable only after setUpView, so it must run before hookListeners or render.
 * Clicks go to an optional listener along with the bound medication and its position.
 */
package tadpole.medicationreminder.ui.renderers.medication

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyletec.framework.ui.adapters.PositionableRenderer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tadpole.medicationreminder.R
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.ui.MedicationImageSelectorActivity

open class MedicationRenderer(context: Context) : PositionableRenderer<Medication>() {

    /**
     * While null, clicks and long clicks on the row do nothing.
     */
    private var listener: OnMedicationClicked? = null

    lateinit var medicationImage: ImageView
    lateinit var medicationLayout: ViewGroup
    lateinit var medicationName: TextView
    lateinit var medicationQuantity: TextView
    lateinit var medicationNextDose: TextView

    /**
     * All five ids must exist in medication_renderer_row, or the lookup fails.
     */
    override fun setUpView(rootView: View) {
        medicationImage = rootView.findViewById(R.id.medicationImage)
        medicationLayout = rootView.findViewById(R.id.medicationLayout)
        medicationName = rootView.findViewById(R.id.medicationName)
        medicationQuantity = rootView.findViewById(R.id.medicationQuantity)
        medicationNextDose = rootView.findViewById(R.id.medicationNextDose)
    }

    override fun hookListeners(rootView: View) {
        medicationLayout.setOnClickListener {
            // content and position are read when the click happens, so a recycled row reports the
            // item bound to it at that moment.
            listener?.onMedicationClicked(content, position)
        }
        medicationLayout.setOnLongClickListener {
            listener?.onMedicationLongClicked(content, position)
            // Returning true consumes the long press so it does not also fire the ordinary click.
            return@setOnLongClickListener true
        }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.medication_renderer_row, parent, false)
    }

    override fun render() {
        medicationName.text = content.name

        // Hour and minute in 24-hour form, full weekday name, two-digit day and full month name,
        // in the device locale.
        val sdf = SimpleDateFormat("HH:mm EEEE dd MMMM", Locale.getDefault())
        content.nextDose?.let {
            val resultdate = Date(it.timestamp)
            val nextDose = sdf.format(resultdate)
            // Rows are recycled, so a previously hidden label must be shown again
            medicationNextDose.visibility = View.VISIBLE
            medicationNextDose.text = context.getString(R.string.next_dose) + ": " + nextDose
        } ?: kotlin.run {
            // Without a next dose the label is removed from the layout, not just left blank.
            medicationNextDose.visibility = View.GONE
        }

        medicationQuantity.text = content.quantity

        medicationImage.setImageResource(MedicationImageSelectorActivity.getImageResource(content.image))
    }

    fun setListener(listener: OnMedicationClicked) {
        this.listener = listener
    }

    interface OnMedicationClicked {
        fun onMedicationLongClicked(medication: Medication, position: Int)
        fun onMedicationClicked(medication: Medication, position: Int)
    }
}

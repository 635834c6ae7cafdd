/*
 * Dialog fragment for editing a custom reminder periodicity. newInstance puts the starting
 * quantity and unit code into the arguments, and onCreateDialog fills the inflated field and
 * spinner from them. OK runs the stored action, which gets no values: it reads quantityEditText
 * and repeatTypeSpinner itself. These fields are set only once onCreateDialog has run. Cancel just
 * closes the dialog.
 */
package tadpole.medicationreminder.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import tadpole.medicationreminder.R

/**
 * Dialog for a custom periodicity: a quantity and its unit (hours, days, months, years); OK runs
 * the action given to setOnOk.
 */
class CustomReminderPeriodicityDialog : DialogFragment() {

    lateinit var quantityEditText: EditText
    lateinit var repeatTypeSpinner: Spinner
    /**
     * A no-op by default, so OK only closes the dialog when setOnOk was never called; a recreated
     * fragment starts again with this empty default.
     */
    private var onOk: () -> Unit = {}

    fun setOnOk(onOk: () -> Unit) {
        this.onOk = onOk
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because the AlertDialog supplies the view's container.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_custom_reminder_periodicity, null)
        quantityEditText = view.findViewById(R.id.quantityEditText)
        // requireArguments throws when the fragment has no arguments, so build it with
        // newInstance; for example newInstance(8, 0) shows 8 here.
        quantityEditText.setText(requireArguments().getInt(PERIODICITY_VALUE_KEY).toString())

        // Spinner positions are the custom type codes: 0 hours, 1 days, 2 months, 3 years
        repeatTypeSpinner = view.findViewById(R.id.repeatTypeSpinner)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.repeat_type_labels,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        repeatTypeSpinner.adapter = adapter
        // The stored code is used directly as the position, so it must lie within
        // repeat_type_labels; a stored 3 selects the fourth entry.
        repeatTypeSpinner.setSelection(requireArguments().getInt(PERIODICITY_CUSTOM_TYPE_KEY))

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val PERIODICITY_VALUE_KEY = "periodicity_value"
        private const val PERIODICITY_CUSTOM_TYPE_KEY = "periodicity_custom_type"

        /**
         * The values go into the arguments Bundle rather than fields, so they survive the fragment
         * being recreated.
         */
        fun newInstance(periodicityValue: Int, periodicityCustomType: Int): CustomReminderPeriodicityDialog {
            val dialog = CustomReminderPeriodicityDialog()
            dialog.arguments = Bundle().apply {
                putInt(PERIODICITY_VALUE_KEY, periodicityValue)
                putInt(PERIODICITY_CUSTOM_TYPE_KEY, periodicityCustomType)
            }
            return dialog
        }
    }
}

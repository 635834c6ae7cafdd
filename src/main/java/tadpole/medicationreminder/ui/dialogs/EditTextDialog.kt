/*
 * Dialog fragment that edits one string. newInstance stores the title, the starting text and a
 * numeric flag as arguments, and onCreateDialog builds the AlertDialog from them. OK runs the
 * stored action, which reads editText to get the entered value. Cancel only closes the dialog.
 */
package tadpole.medicationreminder.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import tadpole.medicationreminder.R

/**
 * Dialog with a title and one text field; OK runs the action given to setOnOk.
 */
class EditTextDialog : DialogFragment() {

    lateinit var editText: EditText
    /**
     * A no-op by default: OK with no action set just closes the dialog, and a recreated fragment
     * falls back to this.
     */
    private var onOk: () -> Unit = {}

    fun setOnOk(onOk: () -> Unit) {
        this.onOk = onOk
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text, null)
        editText = view.findViewById(R.id.editText)
        editText.setText(requireArguments().getString(TEXT_KEY))
        if (requireArguments().getBoolean(IS_NUMERIC_KEY)) {
            // Numeric entry asks for a number keyboard; otherwise the input type set in the layout
            // stays.
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(TITLE_KEY))
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val TEXT_KEY = "text"
        private const val IS_NUMERIC_KEY = "is_numeric"

        /**
         * Kept in arguments so the title, text and flag survive recreation; requireArguments in
         * onCreateDialog throws for an instance made without them.
         */
        fun newInstance(title: String, text: String, isNumeric: Boolean): EditTextDialog {
            val dialog = EditTextDialog()
            dialog.arguments = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(TEXT_KEY, text)
                putBoolean(IS_NUMERIC_KEY, isNumeric)
            }
            return dialog
        }
    }
}

/*
 * Asks for an email address in a one-field alert dialog and hands a valid one back to the caller
 * through the fragment result API. Each edit is copied into a property and clears any error shown.
 * The Add button's click handler is attached only once the dialog is shown, so an address that
 * fails the check leaves the dialog open with an error. An address that passes is posted under
 * DIALOG_TAG with the key RESULT_ADDED_EMAIL, and then the keyboard is hidden and the dialog
 * closed.
 */
package ua.com.eldera.shop.screen.premium

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.ConfigurationsManager
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.utils.exts.view.textString

class NeedEmailDialog : BaseDialog() {

    /**
     * Field-injection target; its isValid check with the "email" key decides whether the Add
     * button accepts the input.
     */
    @Inject
    protected lateinit var configurationsManager: ConfigurationsManager

    /**
     * Holds the latest text of the field, so rebuilding the dialog on this same instance fills in
     * what was typed before.
     */
    private var email: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null)
        val layout = contentView.findViewById<TextInputLayout>(ViewIds.vEditTextLayout)
        val field = contentView.findViewById<TextInputEditText>(ViewIds.vEditText)
        layout.hint = getString(R.string.common_email)
        field.inputType = EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Caps input at 100 characters.
        field.filters = arrayOf(InputFilter.LengthFilter(100))
        field.setText(email)
        // Puts the cursor after the filled-in text.
        field.setSelection(field.length())
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                layout.error = null
                email = s.toString()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.add_email_subtitle)
            .setView(contentView)
            .setPositiveButton(R.string.common_add, null)
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                contentView.hideKeyboard()
            }
            .create()

        dialog.setOnShowListener { dlgInterface ->
            (dlgInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val email = field.textString().trim().toString()
                if (configurationsManager.isValid("email", email)) {
                    setFragmentResult(DIALOG_TAG, bundleOf(RESULT_ADDED_EMAIL to email))
                    contentView.hideKeyboard()
                    dialog.dismiss()
                } else {
                    // Blank input gets the required-field message, and any other input that fails
                    // the check gets the email-format message.
                    if (email.isEmpty()) {
                        layout.showError(R.string.required_field)
                    } else {
                        layout.showError(R.string.common_error_email)
                    }
                }
            }
        }
        return dialog
    }

    @Suppress("ConstPropertyName")
    companion object {
        const val DIALOG_TAG = "NeedEmailDialog"
        const val RESULT_ADDED_EMAIL = "NeedEmailDialog_RESULT_ADDED_EMAIL"
    }
}

/*
 * Shows a dialog asking for a phone number and reports the outcome to the caller as a fragment
 * result under "NEED_PHONE_DIALOG". onCreateDialog inflates the layout, attaches the two text
 * watchers, prefills the field and uses a stored flag to decide whether the skip button appears.
 * Button handlers are attached from the show listener. OK sends a "phone" entry only when
 * configurationsManager accepts the number under the "user_phone" pattern, and otherwise shows an
 * error and leaves the dialog open. Skip sends "skip" set to true, and createAction gives the
 * navigation action that opens the dialog.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.digitsOnly

class NeedPhoneDialog : NeedPhoneDialogBase() {
    /**
     * Both injected fields are lateinit, so they must be set before onCreateDialog runs or reading
     * them throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager
    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null root because setView on the builder supplies the container later.
        val view = layoutInflater.inflate(R.layout.dialog_need_phone, null)

        val inputLayout = view.findViewById<TextInputLayout>(R.id.need_phone_input_layout)
        val input = view.findViewById<TextInputEditText>(R.id.need_phone_edit_text)
        val btnOk = view.findViewById<Button>(R.id.need_phone_btn_ok)
        val btnSkip = view.findViewById<Button>(R.id.need_phone_btn_skip)

        input.addTextChangedListener(PhoneMaskWatcher(input))
        input.addTextChangedListener(TextInputErrorWatcher(inputLayout))
        // The prefix is set after both watchers are attached, so it passes through them like typed
        // text.
        input.setText("+380 ")
        // Moves the cursor past the prefix so that typing continues after it.
        input.setSelection(input.length())
        input.requestFocus()

        // The skip button stays hidden unless the "show_skip_phone" preference is true; a missing
        // key reads as false.
        btnSkip.isVisible = preferencesManager.getBoolean("show_skip_phone", false)

        val dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.title_enter_phone)
            .setView(view)
            .create()

        dialog.setOnShowListener { setupButtons(btnOk, btnSkip, input, view, dialog, inputLayout) }
        return dialog
    }

    private fun setupButtons(
        btnOk: Button,
        btnSkip: Button,
        input: TextInputEditText,
        view: View,
        dialog: AlertDialog,
        inputLayout: TextInputLayout
    ) {
        btnOk.setOnClickListener {
            // The same digitsOnly() form is validated here and sent below, so the delivered phone
            // is exactly the value that passed the pattern.
            if (configurationsManager.validatePattern("user_phone", input.getTextOrEmpty().digitsOnly())) {
                view.hideKeyboard()
                setFragmentResult(
                    "NEED_PHONE_DIALOG",
                    bundleOf("phone" to input.getTextOrEmpty().digitsOnly())
                )
                dialog.dismiss()
            } else {
                // On rejection only the error is set and the dialog stays open for correction.
                inputLayout.setErrorRes(R.string.error_phone)
            }
        }
        btnSkip.setOnClickListener {
            view.hideKeyboard()
            // The skip bundle carries only "skip" and no "phone" key.
            setFragmentResult(
                "NEED_PHONE_DIALOG",
                bundleOf("skip" to true)
            )
            dialog.dismiss()
        }
    }

    companion object {
        fun createAction(): NavDirections = NavigationDirectionsWrapper(R.id.nav_need_phone)
    }
}

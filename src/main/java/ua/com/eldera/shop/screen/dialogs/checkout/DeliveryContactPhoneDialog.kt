/*
 * Shows an alert dialog with one phone field, prefilled from the navigation argument, and returns
 * the entered phone to the caller as a fragment result under "delivery_contact_phone_dialog". A
 * text watcher copies every edit into the phone property. The save handler reads that property,
 * normalizes it and checks it against the "user_phone" pattern from configurationsManager. It then
 * either posts the result and dismisses, or shows an error on the layout and keeps the dialog
 * open. Cancel only hides the keyboard and posts no result.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.utils.exts.normalizePhone
import ua.com.eldera.shop.utils.exts.themedContext
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.showError

class DeliveryContactPhoneDialog : BaseDialogFragment() {

    @Inject
    protected lateinit var configurationsManager: ConfigurationsManager

    /**
     * Starts from the argument and is overwritten on each text change, so the save handler reads
     * the latest edit.
     */
    private var phone = ""


    /**
     * Clears any shown phone error as soon as the user edits, and copies the new text into the
     * dialog's phone property.
     */
    private class PhoneTextWatcher(private val layout: TextInputLayout,
                                   private val dialog: DeliveryContactPhoneDialog
    ) : TextWatcherCallbacks {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            layout.clearError()
            dialog.phone = s.toString()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: DeliveryContactPhoneDialogArgs by navArgs()
        phone = args.phone

        val container = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null)
        val layout: TextInputLayout = container.findViewById(ViewIds.vEditTextLayout)
        val editText: TextInputEditText = container.findViewById(ViewIds.vEditText)

        layout.hint = getString(R.string.common_phone)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // InputFilter also applies to text set through setText, so a prefilled phone longer than
        // 17 characters is cut.
        editText.filters = arrayOf(InputFilter.LengthFilter(17))
        // Both watchers are attached before setText, so the prefilled value also passes through
        // them and phone is reassigned from the field's resulting text.
        editText.addTextChangedListener(PhoneTextWatcher(layout, this))
        editText.addTextChangedListener(PhoneMaskWatcher(editText))
        editText.setText(phone)
        // Puts the cursor after the prefilled text so typing continues at the end.
        editText.setSelection(editText.length())

        val dialog = MaterialAlertDialogBuilder(themedContext())
                .setMessage(R.string.delivery_phone_text)
                .setView(container)
                .setPositiveButton(R.string.common_save, null)
                .setNegativeButton(R.string.common_cancel) { _, _ -> container.hideKeyboard() }
                .create()

        // The positive button is rebound so the dialog stays open on an invalid phone
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Only the check uses the normalized form; the result below carries phone exactly
                // as held in the property, not normalized.
                if (configurationsManager.matchesPattern("user_phone", phone.normalizePhone())) {
                    container.hideKeyboard()
                    setFragmentResult("delivery_contact_phone_dialog",
                            bundleOf("result_phone" to phone))
                    dismiss()
                } else layout.showError(R.string.common_error_phone)
            }
        }

        return dialog
    }

    companion object Factory {
        fun createDirections(phone: String): NavDirections = CheckoutDirections.Actions.actionDeliveryContactPhone(phone)
    }
}

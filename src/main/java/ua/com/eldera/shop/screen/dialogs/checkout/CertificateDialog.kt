/*
 * Shows a checkout dialog for entering, changing or removing a gift certificate code for an order.
 * The navigation arguments give the order key and the current code. The text field keeps the
 * certificate field in step with the input, and the buttons compare it with the original to decide
 * what to report. Results go out as a fragment result carrying the order key, the old code and the
 * new code, where an empty new code means removal. Nothing is sent when the code is unchanged, or
 * when the dialog is cancelled without an existing code.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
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
import ua.com.eldera.shop.watchers.InputFilterWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.utils.exts.fragmentContext
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.showError

class CertificateDialog : CheckoutBaseDialog() {

    private val args: CertificateArgs by navArgs()
    private var certificate: String = ""
    @Inject
    protected lateinit var configurationsManager: ConfigurationsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This always restarts from the argument, so this class does not restore an edit in
        // progress after recreation.
        certificate = args.certificate
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = layoutInflater.inflate(R.layout.dialog_edit_text, null)
        val inputLayout = content.findViewById<TextInputLayout>(ViewIds.vEditTextLayout)
        val certificateEdit = content.findViewById<TextInputEditText>(ViewIds.vEditText)
        inputLayout.hint = getString(R.string.checkout_certificate_hint)
        // This watcher is attached before setText so it also handles the initial text. The watcher
        // below is attached after, so setting the initial text does not run it.
        certificateEdit.addTextChangedListener(InputFilterWatcher())
        certificateEdit.setText(certificate)
        certificateEdit.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputLayout.error = null
                certificate = s.toString()
            }
        })
        // The filter is set after the initial text, so the 19-character cap applies to later
        // input.
        certificateEdit.filters = arrayOf(InputFilter.LengthFilter(19))
        certificateEdit.setSelection(certificateEdit.length())
        certificateEdit.requestFocus()
        val dialog = MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.checkout_certificate)
            .setView(content)
            .setPositiveButton(if (args.certificate.isEmpty()) R.string.common_add else R.string.common_save, null)
            .setNegativeButton(if (args.certificate.isEmpty()) R.string.common_cancel else R.string.common_delete) { _, _ ->
                if (args.certificate.isNotEmpty()) {
                    // Delete is offered only for an existing code, and it reports that code with
                    // an empty new code; a plain cancel sends nothing.
                    setFragmentResult(REQUEST_KEY, bundleOf("RESULT_ORDER_KEY" to args.orderKey, "RESULT_CERTIFICATE" to args.certificate,
                        "RESULT_NEW_CERTIFICATE" to ""))
                }
            }
            .create()
        // The positive button validates before closing, so its listener is set once the dialog is shown
        dialog.setOnShowListener {
            // Replacing the click listener after the dialog is shown keeps it open on invalid
            // input. A listener passed to the builder would not, since the dialog dismisses after
            // each such click.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // The code is checked against the pattern configured under the order_certificate
                // key.
                val matches = configurationsManager.matchesPattern("order_certificate", certificate)
                if (matches) {
                    inputLayout.clearError()
                    // A valid code that is unchanged just closes the dialog without a result.
                    if (certificate != args.certificate) {
                        setFragmentResult(REQUEST_KEY, bundleOf("RESULT_ORDER_KEY" to args.orderKey, "RESULT_CERTIFICATE" to args.certificate,
                            "RESULT_NEW_CERTIFICATE" to certificate))
                    }
                    dismiss()
                } else inputLayout.showError(R.string.checkout_certificate_error)
            }
        }
        return dialog
    }

    companion object {
        private const val REQUEST_KEY = "CertificateDialog"

        fun directions(orderKey: String, certificate: String): NavDirections =
            CheckoutDirections.actionCertificateDialog(orderKey, certificate)
    }
}

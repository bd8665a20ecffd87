/*
 * A dialog for adding, changing or deleting an order certificate code. The code starts from the
 * navigation arguments and goes into the certificate field. The text watchers group the input with
 * dashes and keep that field current. The positive button checks the field against the
 * "order_certificate" pattern from ConfigurationsManager. On success it posts a
 * "CertificateDialog" result holding the order key, the old code and the new code, but only when
 * the code has changed. When a code already exists, the negative button becomes a delete that
 * posts an empty new code.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.TextInputCertificateBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.DashGroupingWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections

class CertificateDialog : Hilt_CertificateDialog() {
  /**
   * Holds the live input text, including any dashes, and is compared with args.certificate to
   * decide whether a result is sent.
   */
  private var certificate = ""
  private val args by navArgs<CertificateDialogArgs>()
  @Inject
  lateinit var configurationsManager: ConfigurationsManager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    certificate = args.certificate
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val binding = TextInputCertificateBinding.inflate(layoutInflater)
    binding.run {
      inputLayout.hint = getString(R.string.hint_adult_certificate)
      input.run {
        // The dash watcher is added before setText so the initial code is grouped, and the
        // tracking watcher is added afterwards.
        addTextChangedListener(DashGroupingWatcher())
        setText(certificate)
        addTextChangedListener(object : TextWatcherCallbacks {
          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            inputLayout.setError(null)
            certificate = s.toString()
          }
        })
        // The limit counts the displayed characters, dashes included, and is set after setText, so
        // it governs later edits.
        filters = arrayOf(InputFilter.LengthFilter(19))
        setSelection(length())
        requestFocus()
      }
    }
    // Labels follow the starting value: an empty code gives Add and Cancel, while an existing code
    // gives Change and Delete.
    val builder = MaterialAlertDialogBuilder(getRequiredContext(this))
      .setTitle(R.string.account_dialog_certificate)
      .setView(binding.root)
      .setPositiveButton(if (args.certificate.isEmpty()) R.string.btn_add else R.string.btn_change, null)
      .setNegativeButton(if (args.certificate.isEmpty()) R.string.cancel else R.string.delete) { _, _ ->
        if (args.certificate.isNotEmpty()) setFragmentResult(
          "CertificateDialog",
          bundleOf(
            "RESULT_ORDER_KEY" to args.orderKey,
            "RESULT_CERTIFICATE" to args.certificate,
            "RESULT_NEW_CERTIFICATE" to ""
          )
        )
      }
    // The positive button is rewired once the dialog is shown, replacing the default handler that
    // would dismiss the dialog, so an invalid code keeps the dialog open with an error.
    return builder.create().apply {
      setOnShowListener { dialog ->
        getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
          if (configurationsManager.validatePattern("order_certificate", certificate)) {
            binding.inputLayout.hideKeyboard()
            // An unchanged code closes the dialog without posting a result.
            if (certificate != args.certificate) setFragmentResult(
              "CertificateDialog", bundleOf(
                "RESULT_ORDER_KEY" to args.orderKey,
                "RESULT_CERTIFICATE" to args.certificate,
                "RESULT_NEW_CERTIFICATE" to certificate
              )
            )
            this@CertificateDialog.dismiss()
          } else {
            binding.inputLayout.setErrorRes(R.string.error_certificate)
          }
        }
      }
    }
  }

  companion object {

    fun toDirections(orderKey: String, certificate: String): NavDirections =
      CheckoutFragmentDirections.certificateDialog(orderKey, certificate)
  }
}

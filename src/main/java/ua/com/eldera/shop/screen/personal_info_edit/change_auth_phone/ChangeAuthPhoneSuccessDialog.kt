/*
 * Shows a confirmation that the login phone was changed, with the new phone's title taken from the
 * navigation arguments. Back presses and taps outside are turned off, so the user closes it with
 * the OK button. That button sets the CHANGE_AUTH_PHONE_DIALOG result, which
 * ChangeAuthPhoneFragment listens for to finish its own flow.
 */
package ua.com.eldera.shop.screen.personal_info_edit.change_auth_phone

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.toDisplayText

class ChangeAuthPhoneSuccessDialog : DialogFragment() {
    companion object

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turning off cancelable stops the back button from dismissing the dialog without setting
        // the result.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: SuccessArgs by navArgs()
        // The view is inflated with no parent because the alert dialog attaches it itself; the
        // SuppressLint covers that.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_auth_phone_success, null).apply {
            findViewById<TextView>(ViewIds.vPhone).text = args.phone.title.toDisplayText()
        }

        return MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.change_auth_phone_success_title)
            .setMessage(R.string.change_auth_phone_success_description)
            .setView(view)
            .setPositiveButton(R.string.common_ok) { _, _ -> setFragmentResult("CHANGE_AUTH_PHONE_DIALOG", bundleOf()) }
            .create()
            .apply {
                // Taps outside the dialog do not close it, which matches the disabled back button.
                setCanceledOnTouchOutside(false)
            }
    }
}

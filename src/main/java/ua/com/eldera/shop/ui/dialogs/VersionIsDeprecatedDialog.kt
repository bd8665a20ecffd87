/*
 * Shows a dialog telling the user the app version is outdated, with an OK button that opens the
 * app's store listing. The positive button is created with a null listener, and its real click
 * listener is attached in the show listener, because the button only exists once the dialog is
 * shown. Replacing the button's listener this way also skips the default auto-dismiss, so the
 * dialog stays up after OK is tapped. A companion factory supplies the NavDirections for the
 * dialog's destination.
 */
package ua.com.eldera.shop.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.openAppInStore

class VersionIsDeprecatedDialog: VersionDialogBase() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: AlertDialog = MaterialAlertDialogBuilder(fragmentContext())

            .setTitle(R.string.dialog_title_old_version)
            .setMessage(R.string.dialog_message_old_version)

            .setPositiveButton(R.string.common_dialog_ok, null)
            .create()

        dialog.setOnShowListener { setupShowListener(dialog, this, it) }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment applies its own isCancelable to the dialog, so back presses and outside
        // taps do not close it.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {

        /**
         * Targets the version_is_deprecated_dialog destination and passes no arguments.
         */
        fun actionVersionIsDeprecatedDialog(): NavDirections =
            NavigationDirectionsWrapper(
                R.id.version_is_deprecated_dialog
            )

        private fun setupShowListener(dialog: AlertDialog, di: VersionIsDeprecatedDialog, it: DialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {

                onOkClick(di, it)
            }
        }

        private fun onOkClick(di: VersionIsDeprecatedDialog, it: View?) {
            // The context is taken from the fragment passed in at click time, not captured when
            // the dialog was built.
            di.fragmentContext().openAppInStore()
        }
    }
}

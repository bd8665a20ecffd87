/*
 * Shows a non-cancelable dialog asking the user to update the app. One button opens the app's
 * store page and the other closes the app's activities. The companion's directions carry only the
 * action id, with an empty bundle.
 */
package ua.com.eldera.shop.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.openAppInStore

/** Question dialog for forced application update */
class NeedAppUpdateDialog : DialogFragment() {

    companion object DIRECTIONS {
        fun directions() =
            NavigationDirectionsWrapper(R.id.action_needApplicationUpdateDialog, bundleOf())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Setting isCancelable stops both the back key and taps outside the dialog from closing
        // it, so the user must pick a button.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The negative button's finishAffinity call finishes this activity and every activity
        // below it in the task that shares its affinity. A dim amount of 0.7 darkens the screen
        // behind the dialog.
        val dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.need_application_update_title)
            .setMessage(R.string.need_application_update_message)
            .setPositiveButton(R.string.need_application_update_do_update_button) { dialog, _ ->
                openAppInStore(getRequiredContext())
            }
            .setNegativeButton(getString(R.string.exit)) { dialog, _ ->
                requireActivity().finishAffinity()
            }
            .create()
        dialog.window?.setDimAmount(0.7f)
        return dialog
    }
}

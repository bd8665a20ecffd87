/*
 * Shows an alert asking the user to update the app and reports button presses to the parent
 * through the fragment result API under the key "AppUpdateNeedDialog". The alert is built and
 * shown in onCreateDialog. Its message is then restyled, and both buttons get new listeners that
 * post a result bundle but do not close the alert. The bundle holds one entry whose value names
 * the pressed button.
 */
package ua.com.eldera.shop.screen.home.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.fragmentContext

class AppUpdateNeedDialog : DialogFragment() {

    companion object {
        /**
         * These keys are private, so code outside this class must repeat the same strings to read
         * the result.
         */
        private const val AppUpdateNeedDialog_RESULT = "AppUpdateNeedDialog_RESULT"

        private const val AppUpdateNeedDialog_UPDATE_CLICK = "AppUpdateNeedDialog_UPDATE_CLICK"
        private const val AppUpdateNeedDialog_CANCEL_CLICK = "AppUpdateNeedDialog_CANCEL_CLICK"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(getString(R.string.common_attention))
            .setMessage(getString(R.string.main_popup_app_update_need_message))
            .setPositiveButton(getString(R.string.main_update), null)
            .setNegativeButton(getString(R.string.common_close), null)
            .show()

        // A dim amount of 0.91 makes the screen behind the dialog nearly black.
        dialog.window?.setDimAmount(0.91f)

        dialog.findViewById<TextView>(android.R.id.message)?.let {
            // getDimension already returns pixels, so the size is passed in pixels; treating it as
            // sp would scale it a second time.
            it.setTextSize(COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.sp_14))
            it.setTextColor(ContextCompat.getColor(it.context, R.color.black_60))
        }
        // Button listeners are replaced after show() so that clicks do not dismiss the dialog
        dialog.findViewById<Button>(android.R.id.button1)?.let {
            it.setOnClickListener { onUpdateClick() }
        }
        dialog.findViewById<Button>(android.R.id.button2)?.let {
            it.setOnClickListener { onCancelClick() }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists when this runs, so the setting reaches it: back presses and
        // outside taps do not close it.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onUpdateClick() {
        setFragmentResult("AppUpdateNeedDialog", bundleOf(AppUpdateNeedDialog_RESULT to AppUpdateNeedDialog_UPDATE_CLICK))
    }

    private fun onCancelClick() {
        setFragmentResult("AppUpdateNeedDialog", bundleOf(AppUpdateNeedDialog_RESULT to AppUpdateNeedDialog_CANCEL_CLICK))
    }
}

/*
 * Asks the user to turn on push notifications in an alert with an enable button and a later
 * button, and the alert cannot be cancelled. Each button posts a fragment result under
 * "EnablePushNotificationsDialog" holding one entry that names the pressed button. The alert then
 * closes itself.
 */
package ua.com.eldera.shop.screen.home.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.fragmentContext

class EnablePushNotificationsDialog : DialogFragment() {

    companion object {
        /**
         * These key constants are private, so readers of the result elsewhere must use the same
         * string literals.
         */
        private const val EnablePushNotificationsDialog_CLICK_ENABLE =
            "EnablePushNotificationsDialog_CLICK_ENABLE"
        private const val EnablePushNotificationsDialog_CLICK_LATER =
            "EnablePushNotificationsDialog_CLICK_LATER"
        private const val EnablePushNotificationsDialog_RESULT = "EnablePushNotificationsDialog_RESULT"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Listeners passed to the builder run before the alert's own click handling dismisses it.
        // Unlike listeners replaced after show(), each press both reports the result and closes
        // the alert.
        return MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(getString(R.string.main_popup_enable_push_notifications_title))
            .setMessage(getString(R.string.main_popup_enable_push_notifications_message))
            .setPositiveButton(getString(R.string.main_popup_enable_push_notifications_positive)) { _, _ -> onEnableClick() }
            .setNegativeButton(getString(R.string.main_popup_enable_push_notifications_negative)) { _, _ -> onLaterClick() }
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is set after the dialog is created, so it applies to that dialog, and only the two
        // buttons can close it.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onEnableClick() {
        setFragmentResult("EnablePushNotificationsDialog", bundleOf(EnablePushNotificationsDialog_RESULT to EnablePushNotificationsDialog_CLICK_ENABLE))
    }

    private fun onLaterClick() {
        setFragmentResult("EnablePushNotificationsDialog", bundleOf(EnablePushNotificationsDialog_RESULT to EnablePushNotificationsDialog_CLICK_LATER))
    }
}

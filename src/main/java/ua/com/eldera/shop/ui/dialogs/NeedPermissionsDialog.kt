/*
 * Explains why a set of runtime permissions is needed and points the user to system settings. The
 * permission names arrive as a string array argument. Each name with a known rationale adds a bold
 * title to the message, and unknown names are skipped. The positive button only posts a
 * NEED_PERMISSIONS_DIALOG result with to_settings_clicked set to true; this dialog does not open
 * settings itself.
 */
package ua.com.eldera.shop.ui.dialogs

import android.Manifest
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class NeedPermissionsDialog : DialogFragment() {

    companion object {
        /**
         * The list is stored as an array under the "permissions" name, which args.permissions
         * reads back in onCreateDialog.
         */
        fun directionsFor(permissions: List<String>): NavDirections = NavigationDirectionsWrapper(
            R.id.action_needPermissionsDialog,
            bundleOf("permissions" to permissions.toTypedArray())
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<NeedPermissionsDialogArgs>()
        // For [CAMERA, ACCESS_FINE_LOCATION] the message becomes a newline, the bold camera title,
        // a blank line, the bold location title, two newlines and then the settings hint.
        val builder = SpannableStringBuilder("\n")
        for (permission in args.permissions) {
            when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    builder.apply {
                        val start = length
                        append(getString(R.string.permission_storage_rationale_title))
                        // SPAN_INCLUSIVE_EXCLUSIVE keeps the bold style from spreading to the
                        // newlines appended right after the span's end.
                        setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        append("\n\n")
                    }
                }
                Manifest.permission.CAMERA ->{
                    builder.apply {
                        val start = length
                        append(getString(R.string.permission_camera_rationale_title))
                        setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        append("\n\n")
                    }
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    builder.apply {
                        val start = length
                        append(getString(R.string.permission_location_rationale_title))
                        setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        append("\n")
                    }
                }
            }
        }
        builder.append("\n")
            .append(getString(R.string.permission_enable_in_settings))
        // The null listener on Cancel closes the dialog without posting any result.
        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.enable_permissions_in_settings_title)
            .setMessage(builder)
            .setPositiveButton(R.string.to_settings) { _, _ ->
                setFragmentResult("NEED_PERMISSIONS_DIALOG", bundleOf("to_settings_clicked" to true))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}

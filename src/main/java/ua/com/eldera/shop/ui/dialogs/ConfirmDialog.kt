/*
 * Shows a non-cancelable dialog built from a Popup passed in the navigation arguments, with at
 * most one main and one secondary button. When the Popup is missing, onCreate reports an empty
 * CONFIRM_DIALOG result and closes at once; otherwise onCreateDialog fills the layout from it.
 * Pressing a button navigates up and reports the button text and popup id under CONFIRM_DIALOG.
 */
package ua.com.eldera.shop.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.ButtonPairBinding
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.parseHtml

class ConfirmDialog : DialogFragment() {

    companion object DIRECTIONS {
        fun directionsFor(popup: Popup) = NavigationDirectionsWrapper(
            R.id.action_confirmDialog,
            bundleOf("ARG_POPUP" to popup)
        )
    }

    private var popup: Popup? = null

    /**
     * Either value in the result bundle may be null.
     */
    private fun dismissWithResult(buttonText: String?) {
        navigateUpIfPossible(findNavController())
        setFragmentResult(
            "CONFIRM_DIALOG",
            bundleOf(
                "RESULT_BUTTON_TEXT" to buttonText,
                "RESULT_POPUP_ID" to popup?.id
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // From API 33 the typed getParcelable overload is used. Older versions use the deprecated
        // untyped call with a safe cast, so a value of another type also ends up as null.
        popup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ARG_POPUP", Popup::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("ARG_POPUP") as? Popup
        }
        if (popup == null) {
            setFragmentResult("CONFIRM_DIALOG", bundleOf())
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = ButtonPairBinding.inflate(layoutInflater)
        // popup can still be null here right after onCreate has dismissed, so every read is
        // null-safe and leaves the views empty.
        binding.subtitleText.text = popup?.title
        binding.titleText.highlightColor = Color.TRANSPARENT
        binding.titleText.text = popup?.description?.parseHtml()
        binding.titleText.movementMethod = LinkMovementMethod.getInstance()

        val buttons = popup?.buttons.orEmpty()
        // Only the first button with main set fills the positive slot, and only the first without
        // it fills the negative slot. Any further buttons are not shown, and an empty slot is
        // hidden.
        val positive = buttons.find { it.main }
        with(binding.bPositive) {
            isVisible = positive != null
            text = positive?.text
            setOnDebouncedClickListener { dismissWithResult(positive?.text) }
        }

        val negative = buttons.find { !it.main }
        with(binding.bNegative) {
            isVisible = negative != null
            text = negative?.text
            setOnDebouncedClickListener { dismissWithResult(negative?.text) }
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setView(binding.root)
            .create()
    }
}

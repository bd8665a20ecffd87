/*
 * Asks the user to accept terms, showing an optional message, a checkbox and a subtitle built from
 * the terms rule in configurationsManager.poland. Tapping the rule text toggles the checkbox, and
 * tapping the underlined content title opens the terms page. Accept is wired after the dialog is
 * shown so that it can keep the dialog open. With the box checked, Accept posts a fragment result
 * under NEED_ACCEPT_TERMS_DIALOG with RESULT_ACCEPT_TERMS set to true and dismisses; otherwise it
 * only changes the checkbox tint. The message arrives through ARG_MESSAGE, which
 * actionNeedAcceptTermsDialog sets.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.CheckboxRowBinding
import ua.com.eldera.shop.utils.exts.fragmentContext
import javax.inject.Inject
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.page.PageFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.navigateIfAvailable

class NeedAcceptTermsDialog: NeedAcceptTermsDialogBase() {

    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    /**
     * Empty by default, which hides tvMessage; onCreate fills it from ARG_MESSAGE when that
     * argument is present.
     */
    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument or a null string leaves message empty rather than failing.
        arguments?.getString(ARG_MESSAGE)?.let { message = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the AlertDialog hosts this view through setView.
        val container: View = layoutInflater.inflate(R.layout.checkbox_row, null)

        val binding = CheckboxRowBinding.bind(container)
        // Any toggle, whether by tap or through ToggleCheckBoxSpan, resets the tint that an
        // unchecked Accept applied.
        binding.checkBox.setOnCheckedChangeListener { button, _ -> onTintCheckedChanged(this, button) }
        binding.tvMessage.text = message
        binding.tvMessage.isVisible = message.isNotEmpty()

        // May be null; the text uses below fall back to empty strings, and RuleLinkSpan ignores
        // clicks when the rule is null.
        val agreementRule = configurationsManager.poland?.terms

        val checkboxSpan = ToggleCheckBoxSpan(binding, this)
        val travelPageSpan = RuleLinkSpan(agreementRule, this)

        // Only the rule text carries checkboxSpan, while the content title gets color, underline
        // and travelPageSpan, which are popped in reverse order of pushing.
        val subtitle = SpannedTextBuilder()
            .pushSpan(checkboxSpan)
            .appendString(agreementRule?.text.orEmpty())
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(fragmentContext().getColorCompat(R.color.terms_link_color)))
            .pushSpan(UnderlineSpan())
            .pushSpan(travelPageSpan)
            .appendString(agreementRule?.contentTitle.orEmpty())
            .popSpan()
            .popSpan()
            .popSpan()
            .build()

        // A transparent highlight hides the flash that LinkMovementMethod draws over a tapped
        // span.
        binding.subtitleText.highlightColor = Color.TRANSPARENT
        binding.subtitleText.text = subtitle
        // Without LinkMovementMethod, the ClickableSpans in the subtitle would not receive taps.
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()

        val dialog: AlertDialog = MaterialAlertDialogBuilder(fragmentContext())
            .setView(container)
            // action
            .setPositiveButton(R.string.common_button_accept, null)
            .setNegativeButton(R.string.common_cancel, null)
            .setCancelable(false)
            .create()

        dialog.setOnShowListener { setupShowListener(dialog, binding, this, it) }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set on the fragment as well as the builder, because DialogFragment overrides the
        // dialog's own cancelable flag with this value.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {

        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val RESULT_ACCEPT_TERMS = "RESULT_ACCEPT_TERMS"
        private const val NEED_ACCEPT_TERMS_DIALOG = "NEED_ACCEPT_TERMS_DIALOG"

        private fun setupShowListener(dialog: AlertDialog, binding: CheckboxRowBinding, di: NeedAcceptTermsDialog, it: DialogInterface) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {

                onAcceptClick(binding, di, dialog, it)
            }
        }

        private fun onAcceptClick(binding: CheckboxRowBinding, di: NeedAcceptTermsDialog, dialog: AlertDialog, it: View?) {
            if (binding.checkBox.isChecked) {
                di.setFragmentResult(
                    NEED_ACCEPT_TERMS_DIALOG,
                    bundleOf(RESULT_ACCEPT_TERMS to true)
                )

                dialog.dismiss()
            } else {
                // The dialog stays open here, and the next checked-state change replaces this tint
                // through onTintCheckedChanged.
                binding.checkBox.buttonTintList = di.requireContext().getColorStateList(R.color.order_status_wait_client)
            }
        }

        private fun onTintCheckedChanged(di: NeedAcceptTermsDialog, checkBox: CompoundButton) {
            checkBox.buttonTintList = di.requireContext().getColorStateList(R.color.badge_default_background)
        }

        fun actionNeedAcceptTermsDialog(message: String): NavDirections = NavigationDirectionsWrapper(R.id.need_accept_terms_dialog, bundleOf(ARG_MESSAGE to message))
    }

    class RuleLinkSpan(
        private val rule: Configurations.Poland.Rule?,
        private val dialog: NeedAcceptTermsDialog
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A null rule or null content makes the link do nothing, and only the "pages" method,
            // compared case-insensitively, navigates.
            val rule = rule ?: return
            val content = rule.content ?: return
            when {
                content.method.equals("pages", ignoreCase = true) -> {
                    val name = content.name
                    // A null page name is passed on as an empty string.
                    dialog.findNavController().navigateIfAvailable(PageFragment.createDirections(name ?: ""))
                }
            }
        }
    }

    class ToggleCheckBoxSpan(
        private val binding: CheckboxRowBinding,
        private val dialog: NeedAcceptTermsDialog
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            binding.checkBox.isChecked = !binding.checkBox.isChecked
        }

        /**
         * Overriding without calling super drops ClickableSpan's default link color and underline,
         * so the rule text is drawn in text_primary_dark like plain text.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = dialog.fragmentContext().getColorCompat(R.color.text_primary_dark)
            binding.subtitleText.invalidate()
        }
    }
}

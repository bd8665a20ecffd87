/*
 * Shows a bottom sheet for one chosen offer option value and lets the user walk down its chain of
 * alternative options until a value carrying an offer is picked. Arguments built by toDirections
 * are read in onCreate, and onViewCreated renders the subtitle and the first alternative row. Each
 * tap reaches onOptionValueSelected, which either closes the sheet and publishes the value with
 * its first offer id, or rebuilds the rows below. Cancelling publishes a null value and id -1
 * under the same key.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.binding.OfferOptionBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.OfferOptionsView
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import androidx.fragment.app.setFragmentResult

class OfferAlternativeOptionDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * These argument keys must match the ones read in onCreate, and the value travels as a
         * Parcelable.
         */
        fun toDirections(title: String, value: OfferOptionsResult.Option.Value): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_offer_taball_option_dialog,
                bundleOf(
                    "arg_option_title" to title,
                    "arg_option_value" to value
                )
            )
    }

    private var title: String? = null
    private var selectedValue: OfferOptionsResult.Option.Value? = null

    /**
     * Flattens the alternatives below option depth-first, leaving out the root and including every
     * nested option. For example, if A's values point to B and C, and B's value points to D,
     * collectAlternatives(A) gives [B, D, C]. Values without an alternative add nothing.
     */
    private fun collectAlternatives(option: OfferOptionsResult.Option?, includeSelf: Boolean = false): List<OfferOptionsResult.Option> {
        if (option == null) return emptyList()
        val result = mutableListOf<OfferOptionsResult.Option>()
        if (includeSelf) result += option
        option.values.map { it.alternative }.forEach { alternative ->
            result += collectAlternatives(alternative, true)
        }
        return result
    }

    private fun addAlternativeOptions(optionsLayout: ViewGroup, option: OfferOptionsResult.Option) {
        // No row is added when every value has neither alternative values nor offers.
        option.values.firstOrNull {
            it.alternative?.values.orEmpty().isNotEmpty() || it.offers.orEmpty().isNotEmpty()
        } ?: return
        val optionView = OfferOptionsView(getRequiredContext())
        // matchesInnerAlternatives later uses this tag to find the row for removal.
        optionView.tag = option.id
        optionView.bind(option, onValueClick = { value ->
            onOptionValueSelected(optionsLayout, optionView, option, value)
        })
        optionsLayout.addView(optionView)
    }

    private fun onOptionValueSelected(optionsLayout: ViewGroup, optionView: OfferOptionsView, option: OfferOptionsResult.Option, value: OfferOptionsResult.Option.Value) {
        val optionSelectedOffer = value.offers.orEmpty().firstOrNull()
        val optionSelectedAlternative = value.alternative
        when {
            optionSelectedOffer != null -> {
                // Leaves the sheet before publishing the value and the first offer's id. A value
                // with both an offer and an alternative takes this branch.
                findNavController().navigateUpIfPossible()
                publishResult(value, optionSelectedOffer.id)
            }
            optionSelectedAlternative != null -> {
                val innerAlternatives = collectAlternatives(optionSelectedAlternative).map { it.id }
                // Removes any existing row for the picked alternative and for the options nested
                // under it before adding that alternative's row again, so repeating the same pick
                // does not stack rows.
                val optionsToBeRemoved = optionsLayout.children.filter {
                    it.matchesInnerAlternatives(optionSelectedAlternative, innerAlternatives)
                }.toList()
                optionsToBeRemoved.forEach(optionsLayout::removeView)
                optionView.updateSelection(option, value)
                addAlternativeOptions(optionsLayout, optionSelectedAlternative)
            }
        }
    }

    // True for the view of the given option or of any option nested in it.
    private fun View.matchesInnerAlternatives(option: OfferOptionsResult.Option, innerAlternatives: List<Int>) =
        tag == option.id || tag?.toString()?.toIntOrNull() in innerAlternatives

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("arg_option_title")
        selectedValue = arguments?.let {
            // API 33 added the typed getParcelable. Older versions use the untyped call with a
            // safe cast, so a wrong type yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("arg_option_value", OfferOptionsResult.Option.Value::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("arg_option_value") as? OfferOptionsResult.Option.Value
            }
        }
        // Without a value there is nothing to show. dismiss runs only when no dialog exists yet.
        if (selectedValue == null) (dialog?.cancel() ?: dismiss())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        setOnCancelListener {
            onDialogDismissed(this@OfferAlternativeOptionDialog, it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.offer_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = OfferOptionBinding.bind(view)
        binding.image.setOnDebouncedClickListener {
            onCloseClicked(this@OfferAlternativeOptionDialog, it)
        }
        binding.subtitleText.text = SpannedTextBuilder().apply {
            // Builds the title, a colon and a space, then the value title inside a bold span
            // pushed before it and popped after it.
            appendString(title.orEmpty()).appendColon().appendSpace().pushSpan(StyleSpan(Typeface.BOLD))
            appendString(selectedValue?.title.orEmpty()).popSpan()
        }.build()
        selectedValue?.let { option ->
            binding.optionView.bindValue(option, false, false)
            // Only the value's own alternative gets a row here, and deeper rows appear as the user
            // picks values.
            option.alternative?.let { addAlternativeOptions(binding.container, it) }
        }
    }

    private fun onDialogDismissed(dialog: OfferAlternativeOptionDialog, di: DialogInterface) {
        dialog.publishResult()
    }

    private fun onCloseClicked(dialog: OfferAlternativeOptionDialog, it: View) {
        dialog.dialog?.cancel() ?: dialog.dismiss()
    }

    /**
     * The defaults, a null value and id -1, form the empty result that the cancel paths send. Only
     * a picked offer passes real values.
     */
    private fun publishResult(value: OfferOptionsResult.Option.Value? = null, id: Int = -1) = setFragmentResult("offer_alternative_option_dialog", bundleOf(
        "result_option_value" to value,
        "result_offer_id" to id
    ))

    override fun onCancel(dialog: DialogInterface) {
        // Publishes the same empty result as the dialog's cancel listener, before the superclass
        // handles the cancel.
        publishResult()
        super.onCancel(dialog)
    }
}

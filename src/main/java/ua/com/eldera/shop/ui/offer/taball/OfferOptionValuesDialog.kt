/*
 * Bottom sheet that lets the user pick one value of an offer option and returns it to the caller
 * as a fragment result. The option arrives as a Parcelable argument built by navDirections. It is
 * read in onCreate and then laid out in onViewCreated as one view per eligible value, sorted by
 * order. Choosing a value navigates up and sends it under DIALOG_RESULT_KEY with the
 * ARG_VALUE_RESULT key. Cancelling or closing sends the same key with a null value, so the caller
 * can tell the sheet ended without a choice.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.app.Dialog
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
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.ChipFilterBinding
import app.ui.ext.requireSafeContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.OfferOptionValueView
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class OfferOptionValuesDialog : BottomSheetDialogFragment() {

    private var option: OfferOptionsResult.Option? = null

    /**
     * Cancelling reports a null value so the caller can tell that no value was picked.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendResult(null)
        super.onCancel(dialog)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // From Android 13 the typed getParcelable is used; older versions read the argument
        // untyped and cast it, so an argument of another type also yields null.
        option = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(ARG_OPTION, OfferOptionsResult.Option::class.java)
            } else {
                args.getParcelable<Parcelable>(ARG_OPTION) as? OfferOptionsResult.Option
            }
        }
        // Without an option there is nothing to show, so the sheet closes at once.
        if (option == null) (dialog?.cancel() ?: dismiss())
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        // Cancels that reach the dialog itself also report a null value.
        dialog.setOnCancelListener { sendResult(null) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_offer_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ChipFilterBinding.bind(view)
        binding.ivClose.setOnDebouncedClickListener { dialog?.cancel() ?: dismiss() }

        // Only values that lead to offers or to a non-empty alternative option are shown
        val values =
            (option?.values ?: emptyList()).sortedWith(OrderComparator()).filter {
                !it.offers.isNullOrEmpty() || !it.alternative?.values.isNullOrEmpty()
            }
        // Only the first selected value among those shown is used. For example, the title Color
        // with Red selected builds "Color: Red" with Red in bold; with nothing selected, the title
        // stands alone.
        val selectedTitle = values.find { it.selected }?.title

        val builder = SpannedTextBuilder()
            .appendString(option?.title.orEmpty())
        if (selectedTitle != null) {
            builder.appendColon()
                .appendSpace()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .appendString(selectedTitle)
                .popSpan()
        }
        binding.textView.text = builder.build()

        values.forEach { item ->
            val optionValueView = OfferOptionValueView(requireSafeContext()).also {
                it.setOnDebouncedClickListener {
                    val isNotEmpty = !item.offers.isNullOrEmpty()
                    val isAlternative = item.alternative != null
                    if (isNotEmpty || isAlternative) {
                        // The sheet navigates up before it sends the picked value.
                        findNavController().navigateUpIfPossible()
                        sendResult(item)
                    }
                }
            }
            optionValueView.bindValue(item, item.selected, false)
            binding.chipGroup.addView(optionValueView)
        }
    }

    /**
     * A null result still writes the key, so listeners receive a bundle whose value is null.
     */
    private fun sendResult(result: OfferOptionsResult.Option.Value?) {
        val key = DIALOG_RESULT_KEY
        val bundle = bundleOf(ARG_VALUE_RESULT to result)
        setFragmentResult(key, bundle)
    }

    /**
     * Sorts values in ascending order of their order field, using Kotlin's compareValues.
     */
    class OrderComparator : Comparator<OfferOptionsResult.Option.Value> {

        override fun compare(
            lhs: OfferOptionsResult.Option.Value,
            rhs: OfferOptionsResult.Option.Value,
        ) = compareValues(lhs.order, rhs.order)
    }

    companion object DialogFactory {

        /**
         * ARG_OPTION is private, so navDirections is how callers supply the option; the two public
         * keys let the caller read the result.
         */
        private const val ARG_OPTION = "arg_option"
        const val ARG_VALUE_RESULT = "result_option_value"
        const val DIALOG_RESULT_KEY = "offer_option_values_dialog"

        fun navDirections(
            option: OfferOptionsResult.Option,
        ): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.offer_option_values_dialog,
            arguments = bundleOf(ARG_OPTION to option),
        )
    }
}

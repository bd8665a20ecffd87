/*
 * Alert dialog that describes a label passed in the arguments. It shows a title, an optional
 * subtitle, an image, an HTML description and an optional action button. The action button posts
 * the label id under REQUEST_KEY and dismisses; the close icon only dismisses. When no description
 * can be read, onCreateDialog dismisses, yet it still returns a dialog built on the unfilled
 * layout, because it must return a Dialog.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult.LabelDescription
import ua.com.eldera.shop.databinding.LayoutTitleSubtitleImageActionBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.parseHtml

class LabelDescriptionDialog : DialogFragment() {
    private var description: LabelDescription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives null; before API 33, a value of another type also gives null
        // through the safe cast.
        description = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(ARG_LABEL_DESCRIPTION, LabelDescription::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>(ARG_LABEL_DESCRIPTION) as? LabelDescription
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = LayoutTitleSubtitleImageActionBinding.inflate(layoutInflater)
        // The property is a var, so a local copy is needed for the null check to smart-cast.
        val description = description
        if (description != null) {
            // The heading depends on the button's method. "Checkout" uses the delivery title
            // string, "Promo" uses the promotions title string, and any other value, or no button,
            // uses description.title.
            val content = if (description.button?.content?.method == "Checkout") {
                getString(R.string.label_delivery_title)
            } else if (description.button?.content?.method == "Promo") {
                getString(R.string.label_promotions_title)
            } else {
                description.title
            }
            binding.tvTitle.text = content
            binding.ivClose.setOnDebouncedClickListener { onCloseClick(it) }
            // The image card is shown or hidden by the boolean that loadUrlWithCallback passes
            // back.
            binding.ivImage.loadUrlWithCallback(description.image) {
                setImageVisible(
                    binding,
                    it
                )
            }
            binding.tvSubtitle.text = description.title
            // The subtitle shows description.title only when the heading was replaced. For
            // "Promo", the heading is the promotions string and the subtitle shows the label's own
            // title. With no matching method, both would be equal, so the subtitle is hidden.
            binding.tvSubtitle.isVisible = content != description.title
            binding.tvDescription.text = description.description?.parseHtml()
            // The description is hidden when it is null or empty.
            binding.tvDescription.isVisible = !description.description.isNullOrEmpty()
            binding.bAction.text = description.button?.title
            binding.bAction.isVisible = description.button != null
            // The click listener is attached even when the button is hidden.
            binding.bAction.setOnDebouncedClickListener { onActionClick(description, it) }
        } else {
            // This dismisses, but a dialog is still built below because the method cannot return
            // null.
            dismiss()
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setView(binding.root)
            .create()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun setImageVisible(binding: LayoutTitleSubtitleImageActionBinding, visible: Boolean) {
        binding.cvImage.isVisible = visible
    }

    private fun onActionClick(labelDescription: LabelDescription, view: View) {
        // Only the label id is posted; the caller must listen on REQUEST_KEY to read
        // RESULT_LABEL_ID.
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_LABEL_ID to labelDescription.id)
        )
        // The result is set before dismissing, so it is already queued when the dialog closes.
        dismiss()
    }

    companion object {
        private const val ARG_LABEL_DESCRIPTION = "ARG_LABEL_DESCRIPTION"

        const val REQUEST_KEY = "LABEL_DESCRIPTION_DIALOG"
        const val RESULT_LABEL_ID = "RESULT_LABEL_ID"

        /**
         * Stores the description under the same key that onCreate reads.
         */
        fun actionToLabelDescription(labelDescription: LabelDescription): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.labelDescriptionDialog,
                bundleOf(ARG_LABEL_DESCRIPTION to labelDescription)
            )
        }
    }
}

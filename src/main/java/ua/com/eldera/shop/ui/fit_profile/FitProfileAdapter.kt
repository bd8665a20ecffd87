/*
 * Drives a RecyclerView form for a fit profile: onCreateViewHolder picks a holder from the layout
 * id used as view type, and onBindViewHolder pushes each FitProfileItem subtype into its holder.
 * Holders send user actions to the listener as ListEvent objects. The name and size input holders
 * also write back into the bound item, clearing its error and, for size, storing the typed value.
 * While binding they detach their own text watcher so that setting text from code raises no change
 * event. The view type given for a position must match that item's class, or the cast in
 * onBindViewHolder fails.
 */
package ua.com.eldera.shop.ui.fit_profile

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import databinding.ItemButtonOnlyBinding
import app.ui.binding.IconTextBinding
import databinding.ItemImageTextConstraintBinding
import databinding.ItemSizeInputBinding
import databinding.ItemTextInputBinding
import databinding.ItemTextViewBinding
import com.google.android.material.textfield.TextInputEditText
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import validation.InputValidation
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.hasFraction

class FitProfileAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * The id is the button's string resource id, so the listener tells buttons apart by the text
     * they show.
     */
    class FlatButtonClicked(val id: Int) : ListEvent
    class ExpandClicked(val id: Int) : ListEvent
    object InfoClicked : ListEvent
    class NameChanged(val value: String) : ListEvent
    object NameFocusLost : ListEvent
    /**
     * The id is the SizeNumeric item's id, and the value is the trimmed text exactly as typed, not
     * parsed.
     */
    class SizeChanged(val id: Int, val value: String) : ListEvent
    class SizeFocusLost(val id: Int) : ListEvent

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself a layout resource id, so it is inflated directly; types not
        // listed fall back to the base adapter.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_button_only -> FlatButtonHolder(view)
            R.layout.item_divider -> DividerHolder(view)
            R.layout.item_icon_text -> ExpandHolder(view)
            R.layout.item_image_text_constraint -> InfoHolder(view)
            R.layout.item_space -> SpaceHolder(view)
            R.layout.item_size_input -> SizeHolder(view)
            R.layout.item_text_input -> NameHolder(view)
            R.layout.item_text_view -> TextHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class FlatButtonHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemButtonOnlyBinding.bind(view).apply {
            bFlat.setOnDebouncedClickListener(::onFlatButtonClick)
        }

        /**
         * The cast is to a nullable type, so a click before any item is bound sends no event.
         */
        private fun onFlatButtonClick(view: View) {
            (item as FitProfileItem.ButtonFlat?)?.let { listener.onItemEvent(FlatButtonClicked(it.resId)) }
        }

        fun bind(item: FitProfileItem.ButtonFlat) {
            binding.bFlat.setText(item.resId)
        }
    }

    inner class SpaceHolder(view: View) : InnerItemViewHolder(view)

    inner class DividerHolder(view: View) : InnerItemViewHolder(view)

    inner class NameHolder(view: View) : InnerItemViewHolder(view) {

        private val binding = ItemTextInputBinding.bind(view).apply {
            etName.setOnFocusChangeListener(::onNameFocusChanged)
        }

        /**
         * Kept in a field so bind can detach and re-attach this same watcher; typing clears the
         * error both on screen and in the item, so a rebind does not bring the old error back.
         */
        private val textWatcher = binding.etName.doAfterTextChanged { s ->
            binding.inputLayout.error = null
            (item as FitProfileItem.ProfileName?)?.error =
                FitProfileItem.ProfileName.ProfileNameError.NoError
            // Trimming means "  Ann " is reported as "Ann"; a null editable is reported as an
            // empty string.
            val value = s?.toString()?.trim().orEmpty()
            listener.onItemEvent(NameChanged(value))
        }

        private fun onNameFocusChanged(view: View, hasFocus: Boolean) {
            // Only focus loss is reported; gaining focus sends nothing.
            if (!hasFocus) listener.onItemEvent(NameFocusLost)
        }

        private fun requestFocusAndShowKeyboard(editText: TextInputEditText) {
            with(editText) {
                requestFocus()
                showKeyboard()
            }
        }

        fun bind(item: FitProfileItem.ProfileName) = with(binding.inputLayout) {
            // InvalidNameError shows the generic empty-field message rather than a name-specific
            // one.
            error = when (val err = item.error) {
                is FitProfileItem.ProfileName.ProfileNameError.NoError -> null
                is FitProfileItem.ProfileName.ProfileNameError.EmptyError -> this@NameHolder.context.getString(R.string.errorFitProfileNameEmpty)
                is FitProfileItem.ProfileName.ProfileNameError.MaxLength -> this@NameHolder.context.getString(R.string.errorFitProfileName, err.max)
                is FitProfileItem.ProfileName.ProfileNameError.InvalidNameError -> this@NameHolder.context.getString(R.string.errorEmptyField)
            }
            with(binding.etName) {
                // Without detaching, setText would fire the watcher, send a NameChanged for text
                // the user never typed and wipe the error just bound.
                removeTextChangedListener(textWatcher)
                setText(item.name)
                // Puts the cursor at the end of the text; a null name gives position 0.
                setSelection(item.name?.length ?: 0)
                addTextChangedListener(textWatcher)
                // Posted so focus and the keyboard are requested after the view is attached and
                // laid out, not during binding.
                if (item.isFocused) post { requestFocusAndShowKeyboard(this) }
            }
        }
    }

    inner class SizeHolder(view: View) : InnerItemViewHolder(view) {

        private val binding = ItemSizeInputBinding.bind(view).apply {
            etSize.setOnFocusChangeListener(::onSizeFocusChanged)
        }

        /**
         * Matches digits, a dot and three or more decimals, such as "12.345", but not "12.34".
         */
        private val sizeRegex = Regex("^\\d+\\.\\d{3,}$")
        private val decimalSeparator = '.'

        /**
         * A null size gives "". A whole value such as 40.0 gives "40". When hasFraction is true,
         * the value is formatted to at most two decimals with '.', so 40.567 gives "40.57".
         */
        private fun formatSize(size: Double?): String {
            if (size == null) return ""
            val symbols = DecimalFormatSymbols().apply { decimalSeparator = this@SizeHolder.decimalSeparator }
            val decimalFormat = DecimalFormat("#.##", symbols)
            return when {
                size.hasFraction() -> decimalFormat.format(size)
                else -> size.toInt().toString()
            }
        }

        // Drops a leading separator and any third decimal digit before reporting the value
        private val textWatcher = binding.etSize.doAfterTextChanged { s ->
            binding.inputLayout.error = null
            // Turning the error off as well as clearing it also removes the space the error line
            // takes up.
            binding.inputLayout.isErrorEnabled = false
            (item as FitProfileItem.SizeNumeric?)?.error = InputValidation.InputError.NoError
            (item as FitProfileItem.SizeNumeric?)?.id?.let { id ->
                when {
                    s == null -> Unit
                    // Deleting from the editable inside the watcher fires it again with the
                    // shortened text. ".5" becomes "5", and that second pass reports "5".
                    s.startsWith(decimalSeparator) -> s.delete(0, 1)
                    // Removes one character per pass, and each removal re-enters the watcher.
                    // "12.3456" is trimmed step by step to "12.34", which is then reported.
                    s.matches(sizeRegex) -> s.delete(s.length - 1, s.length)
                    else -> {
                        val value = s.toString().trim()
                        (item as FitProfileItem.SizeNumeric?)?.value = value
                        listener.onItemEvent(SizeChanged(id, value))
                    }
                }
            }
        }

        /**
         * No event is sent when no item is bound, since the id comes from the item.
         */
        private fun onSizeFocusChanged(view: View, hasFocus: Boolean) {
            (item as FitProfileItem.SizeNumeric?)?.id?.let { id ->
                if (!hasFocus) listener.onItemEvent(SizeFocusLost(id))
            }
        }

        private fun requestFocusAndShowKeyboard(editText: TextInputEditText) {
            with(editText) {
                requestFocus()
                showKeyboard()
            }
        }

        fun bind(item: FitProfileItem.SizeNumeric) = with(binding.inputLayout) {
            error = when (val err = item.error) {
                is InputValidation.InputError.EmptyError -> this@SizeHolder.context.getString(R.string.errorEmptyField)
                is InputValidation.InputError.Text -> err.text
                is InputValidation.InputError.Range -> this@SizeHolder.context.getString(R.string.errorFitProfileSize, formatSize(err.min), formatSize(err.max))
                is InputValidation.InputError.NoError -> null
            }
            // The error line is enabled only when the item has a real error.
            isErrorEnabled = item.error != InputValidation.InputError.NoError
            hint = item.hint
            with(binding.etSize) {
                // Same reason as in NameHolder: setText must not be taken for typing and must not
                // clear the error just bound.
                removeTextChangedListener(textWatcher)
                setText(item.value)
                setSelection(item.value?.length ?: 0)
                addTextChangedListener(textWatcher)
                if (item.isFocused) post { requestFocusAndShowKeyboard(this) }
            }
        }
    }

    inner class ExpandHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = IconTextBinding.bind(view).apply {
            // The whole row is clickable, not just the icon.
            itemView.setOnDebouncedClickListener(::onExpandClick)
        }

        private fun onExpandClick(view: View) {
            (item as FitProfileItem.SizesTitleExpandable?)?.let { listener.onItemEvent(ExpandClicked(it.titleResId)) }
        }

        fun bind(item: FitProfileItem.SizesTitleExpandable) {
            val rotation = when {
                // The arrow is turned upside down when the section is expanded.
                item.isExpanded -> 180f
                else -> 0f
            }
            // Animates from the current angle, so rebinding with the same state leaves the icon
            // still, while a change plays a turn.
            binding.imageView.animate().rotation(rotation)
            binding.textView.setText(item.titleResId)
        }
    }

    inner class InfoHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemImageTextConstraintBinding.bind(view).apply {
            ivInfo.setOnDebouncedClickListener(::onInfoClick)
        }

        private fun onInfoClick(view: View) {
            // The event carries no data, so the click does not depend on any bound item.
            listener.onItemEvent(InfoClicked)
        }

        fun bind(item: FitProfileItem.SizesTitleInfo) {
            binding.caption.setText(item.titleResId)
        }
    }

    inner class TextHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemTextViewBinding.bind(view)

        fun bind(item: FitProfileItem.Title) {
            binding.textView.setText(item.resId)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each branch casts to the holder that onCreateViewHolder made for that item's layout.
        // Items such as spaces and dividers fall to the else branch and bind nothing.
        when (val item = getItem(position)) {
            is FitProfileItem.ButtonFlat -> (holder as FlatButtonHolder).bind(item)
            is FitProfileItem.ProfileName -> (holder as NameHolder).bind(item)
            is FitProfileItem.SizeNumeric -> (holder as SizeHolder).bind(item)
            is FitProfileItem.SizesTitleExpandable -> (holder as ExpandHolder).bind(item)
            is FitProfileItem.SizesTitleInfo -> (holder as InfoHolder).bind(item)
            is FitProfileItem.Title -> (holder as TextHolder).bind(item)
            else -> Unit
        }
    }
}

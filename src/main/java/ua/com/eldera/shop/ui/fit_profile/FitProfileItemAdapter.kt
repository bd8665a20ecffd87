/*
 * Shows a fit profile form as a list and reports each user action to the listener as a ListEvent.
 * The view type is a layout resource id: onCreateViewHolder inflates it and picks the matching
 * holder, and onBindViewHolder sends each item's class to that holder's bind. The name and size
 * holders keep one TextWatcher each. They detach it while bind writes the item's text, so only
 * user edits reach the listener. The size holder also cleans up typed numbers before it stores or
 * reports them.
 */
package ua.com.eldera.shop.ui.fit_profile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import databinding.ItemButtonFlatBinding
import databinding.ItemNameBinding
import databinding.ItemSizeBinding
import databinding.ItemSizesTitleExpandableBinding
import databinding.ItemSizesTitleInfoBinding
import databinding.ItemValueBinding
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.ButtonFlatItem
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.NameInputItem
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.SizeItem
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.SizesInfoItem
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.SizesTitleItem
import ua.com.eldera.shop.ui.fit_profile.FitProfileFormItem.ValueItem
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.utils.exts.view.viewContext
import ua.com.eldera.shop.util.ext.isFractional
import validation.InputValidation

@Suppress("UNCHECKED_CAST")
class FitProfileItemAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * Edits and focus loss on the name field are reported to the listener. The item is only read
     * here, except that an edit resets its error.
     */
    inner class NameViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemNameBinding.bind(view).apply {
            etName.onFocusChangeListener = View.OnFocusChangeListener(::onFocusChanged)
        }

        private fun onFocusChanged(view: View, hasFocus: Boolean) {
            // Only losing focus is reported; gaining focus sends nothing.
            if (!hasFocus) listener.onItemEvent(FocusLost)
        }

        private fun focusAndShow(view: TextInputEditText) {
            view.requestFocus()
            view.showKeyboard()
        }

        private val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // Clears both the shown error and the item's error, so a later rebind does not
                // bring back an error the user has already edited past.
                binding.tilName.error = null
                (item as? NameInputItem)?.error = NameInputItem.InputError.NoError
                // The reported value is trimmed, and null text is sent as an empty string.
                listener.onItemEvent(TextChanged(text?.toString()?.trim() ?: ""))
            }
        }

        init {
            // Attached once for the holder's lifetime; bind only detaches it for a moment and then
            // re-attaches it.
            binding.etName.addTextChangedListener(textWatcher)
        }

        fun bind(item: NameInputItem) {
            with(binding) {
                // Each error kind becomes a message; RangeError puts its limit into the text.
                tilName.error = when (item.error) {
                    is NameInputItem.InputError.RequiredError -> viewContext.getString(R.string.err_required)
                    is NameInputItem.InputError.InvalidError -> viewContext.getString(R.string.err_invalid)
                    is NameInputItem.InputError.RangeError -> viewContext.getString(R.string.label_input_sizes_error_range, (item.error as NameInputItem.InputError.RangeError).limit)
                    is NameInputItem.InputError.NoError -> null
                }
                // If the watcher stayed attached, setText would fire afterTextChanged, which would
                // wipe the error just set and send a false TextChanged.
                etName.removeTextChangedListener(textWatcher)
                etName.setText(item.value)
                // Puts the cursor at the end of the text; a null value gives position 0.
                etName.setSelection(item.value?.length ?: 0)
                etName.addTextChangedListener(textWatcher)

                // Posting runs the focus request later on the view's message queue instead of
                // inside bind.
                if (item.focusOnBind) etName.post { focusAndShow(etName) }
            }
        }
    }

    inner class SizeViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemSizeBinding.bind(view).apply {
            etSize.onFocusChangeListener = View.OnFocusChangeListener(::onFocusChanged)
        }

        /**
         * Fixing the separator to '.' keeps numbers in the same form that the regex and the
         * leading-separator check expect, whatever the locale.
         */
        private val separator = '.'
        private val symbols = DecimalFormatSymbols().apply { decimalSeparator = separator }
        /**
         * Allows at most two fraction digits, so 1.456 is formatted as "1.46".
         */
        private val formatter = DecimalFormat("#.##", symbols)

        private fun onFocusChanged(view: View, hasFocus: Boolean) {
            (item as? SizeItem)?.id?.let {
                if (!hasFocus) listener.onItemEvent(SizeFocusLost(it))
            }
        }

        /**
         * Null becomes empty text. Values that isFractional accepts go through the formatter, and
         * all others are cut to an Int, so 3.0 shows as "3".
         */
        private fun formatNumber(number: Double?) = when {
            number == null -> ""
            number.isFractional() -> formatter.format(number)
            else -> number.toInt().toString()
        }

        private fun focusAndShow(view: TextInputEditText) {
            view.requestFocus()
            view.showKeyboard()
        }

        private val textWatcher: TextWatcher = object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Deleting from the Editable fires this watcher again with the shortened text, so the
            // cleaned value is stored and reported in that second pass, not in the first.
            override fun afterTextChanged(text: Editable?) {
                binding.tilSize.error = null
                binding.tilSize.isErrorEnabled = false
                (item as? SizeItem)?.error = InputValidation.InputError.NoError

                (item as? SizeItem)?.id?.let { id ->
                    text?.let {
                        // A leading separator or a third decimal digit is removed instead of being reported
                        when {
                            it.startsWith(separator) -> it.delete(0, 1)
                            // Each pass removes only the last character. For example, "1.2345"
                            // becomes "1.234" and then "1.23", and only "1.23" is reported.
                            regex.matches(it) -> it.delete(it.length - 1, it.length)
                            else -> it.toString().trim().apply {
                                (item as? SizeItem)?.updateValue(this)
                                listener.onItemEvent(SizeChanged(id, this))
                            }
                        }
                    }
                }
            }
        }

        init {
            binding.etSize.addTextChangedListener(textWatcher)
        }

        fun bind(item: SizeItem) {
            with(binding) {
                tilSize.error = when (item.error) {
                    is InputValidation.InputError.EmptyError -> viewContext.getString(R.string.err_required)
                    is InputValidation.InputError.Text -> (item.error as InputValidation.InputError.Text).text
                    is InputValidation.InputError.Range -> viewContext.getString(R.string.err_invalid_field, formatNumber((item.error as InputValidation.InputError.Range).max), formatNumber((item.error as InputValidation.InputError.Range).min))
                    is InputValidation.InputError.NoError -> null
                }
                // The error area is enabled only when there is an error to show, matching what the
                // watcher turns off on each edit.
                tilSize.isErrorEnabled = item.error !is InputValidation.InputError.NoError
                tilSize.hint = item.hint
                // Same detach, set and re-attach order as the name field, so a rebind does not
                // echo the value back as SizeChanged.
                etSize.removeTextChangedListener(textWatcher)
                etSize.setText(item.value)
                etSize.setSelection(item.value?.length ?: 0)
                etSize.addTextChangedListener(textWatcher)

                if (item.focusOnBind) etSize.post { focusAndShow(etSize) }
            }
        }

        /**
         * Matches digits, a dot and three or more digits, such as "10.125" but not "10.12".
         */
        private val regex = Regex("^\\d+\\.\\d{3,}$")
    }

    inner class SizesTitleExpandableViewHolder(view: View) : InnerItemViewHolder(view) {

        private val binding = ItemSizesTitleExpandableBinding.bind(view)

        init {
            // Sends the title's string resource as the id; the click is ignored if the bound item
            // is not a SizesTitleItem.
            itemView.setDebouncedClickListener { (item as? SizesTitleItem)?.let { listener.onItemEvent(SizesTitleClick(it.titleRes)) } }
        }

        fun bind(item: SizesTitleItem) {
            val arrowRotation = if (item.isExpanded) 180f else 0f

            with(binding) {
                // Animates from the current angle to 180 when expanded and to 0 when collapsed, so
                // every rebind after a toggle turns the arrow.
                ivArrow.animate().rotation(arrowRotation)
                tvTitle.setText(item.titleRes)
            }
        }
    }

    inner class SizesTitleInfoViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemSizesTitleInfoBinding.bind(view).apply {
            // The info click carries no data, so the listener cannot tell which info row was
            // tapped.
            ivInfo.setDebouncedClickListener { listener.onItemEvent(InfoClick) }
        }

        fun bind(item: SizesInfoItem) {
            binding.tvInfo.setText(item.textRes)
        }
    }

    inner class ValueViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemValueBinding.bind(view)

        fun bind(item: ValueItem) {
            binding.tvValue.setText(item.textRes)
        }
    }

    inner class ButtonFlatViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemButtonFlatBinding.bind(view).apply {
            // Sends the button's text resource as its id, so buttons with the same text cannot be
            // told apart.
            bFlat.setDebouncedClickListener {
                (item as? ButtonFlatItem)?.let { listener.onItemEvent(ButtonClick(it.textRes)) }
            }
        }

        fun bind(item: ButtonFlatItem) {
            binding.bFlat.setText(item.textRes)
        }
    }

    /**
     * Header and empty rows have no bind; onBindViewHolder leaves them as they were inflated.
     */
    inner class HeaderViewHolder(view: View) : InnerItemViewHolder(view)
    inner class EmptyViewHolder(view: View) : InnerItemViewHolder(view)

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        /**
         * The casts depend on the holder made for this position's view type matching the item's
         * class; if they differ, a ClassCastException is thrown.
         */
        when (val item = getItem(position)) {
            is NameInputItem -> (viewHolder as NameViewHolder).bind(item)
            is SizeItem -> (viewHolder as SizeViewHolder).bind(item)
            is ButtonFlatItem -> (viewHolder as ButtonFlatViewHolder).bind(item)
            is SizesTitleItem -> (viewHolder as SizesTitleExpandableViewHolder).bind(item)
            is SizesInfoItem -> (viewHolder as SizesTitleInfoViewHolder).bind(item)
            is ValueItem -> (viewHolder as ValueViewHolder).bind(item)
            else -> return
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflation happens before the type is checked, so an unknown type is inflated here and
        // then handed to the base class, which gets no use of this view.
        val view = viewGroup.inflate(viewType)
        return when (viewType) {
            R.layout.item_name -> NameViewHolder(view)
            R.layout.item_size -> SizeViewHolder(view)
            R.layout.item_header -> HeaderViewHolder(view)
            R.layout.item_sizes_title_expandable -> SizesTitleExpandableViewHolder(view)
            R.layout.item_sizes_title_info -> SizesTitleInfoViewHolder(view)
            R.layout.item_empty -> EmptyViewHolder(view)
            R.layout.item_button_flat -> ButtonFlatViewHolder(view)
            R.layout.item_value -> ValueViewHolder(view)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    /**
     * Events sent to the listener. ButtonClick and SizesTitleClick carry string resource ids,
     * while the size events carry the SizeItem id.
     */
    object InfoClick : ListEvent
    class ButtonClick(val id: Int) : ListEvent
    class SizesTitleClick(val id: Int) : ListEvent
    class TextChanged(val value: String) : ListEvent
    object FocusLost : ListEvent
    class SizeChanged(val id: Int, val value: String) : ListEvent
    class SizeFocusLost(val id: Int) : ListEvent
}

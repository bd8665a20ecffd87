/*
 * Renders the credit broker form as a RecyclerView list: each CreditBrokerItem kind maps to a
 * layout and a view holder, and user edits, focus changes, checks and taps go out through the
 * Listener instead of changing the items. The form data lives in the items held by the base
 * ItemsListAdapter. When an event fires, a holder reads its bound item and sends it with the
 * event, so the owner can build new items and submit them again. Several bind methods compare the
 * view with the item before writing, and detach their own watcher or check listener around
 * programmatic writes, so refilling a field does not come back as user input. Spinner hints can
 * also be refreshed through the payload bind path without a full rebind.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import android.text.InputFilter
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.ButtonBinding
import app.ui.binding.ItemCreditBrokerStreetBinding
import app.ui.binding.CheckBoxBinding
import app.ui.binding.CheckBoxItemBinding
import app.ui.binding.DropdownFieldBinding
import app.ui.binding.ItemCreditBrokerSpinnerBinding
import app.ui.binding.LocalityBinding
import app.ui.binding.ItemCreditBrokerDateBinding
import app.ui.binding.SingleTextBinding
import app.ui.binding.ItemCreditBrokerInputBinding
import app.ui.binding.TextOnlyBinding
import app.ui.binding.TitleTextBinding
import app.ui.ext.clearError
import app.ui.ext.context
import app.ui.ext.inflateView
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import app.ui.ext.resources
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.ui.base.adapter.FilterableArrayAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getColorStateListCompat

/**
 * Holds only the listener; the item list and getItem come from ItemsListAdapter. Every holder is
 * an inner class so its callbacks can reach listener directly.
 */
class CreditBrokerAdapter(
    private val listener: Listener
) : ItemsListAdapter() {

    /**
     * The view type is the layout resource id itself, so the same value is both inflated and used
     * to pick the holder; e.g. R.layout.item_credit_broker_warning yields a TextViewHolder. Any
     * other id goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder =
        when (viewType) {
            R.layout.item_credit_broker_input -> InputViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_phone -> PhoneViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_date -> DateViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_spinner -> SpinnerViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_check_box -> CheckBoxViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_locality -> LocalityViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_street -> StreetViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_block_title -> TitleViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_warning -> TextViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_description -> DescriptionViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_conditions_agreement -> ConditionsViewHolder(parent.inflateView(viewType))
            R.layout.item_credit_broker_action -> ActionViewHolder(parent.inflateView(viewType))
            else -> throwUnknownViewType(viewType)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast relies on the item's view type having produced the matching holder in
        // onCreateViewHolder; otherwise Kotlin throws ClassCastException.
        when (val item = getItem(position)) {
            is CreditBrokerItem.Warning ->
                (holder as TextViewHolder).bindText(item)
            is CreditBrokerItem.BlockTitle ->
                (holder as TitleViewHolder).bindTitle(item)
            is CreditBrokerItem.Description ->
                (holder as DescriptionViewHolder).bindDescription(item)
            is CreditBrokerItem.Input ->
                (holder as InputViewHolder).bindInput(item)
            is CreditBrokerItem.Phone ->
                (holder as PhoneViewHolder).bindPhone(item)
            is CreditBrokerItem.Date ->
                (holder as DateViewHolder).bindDate(item)
            is CreditBrokerItem.Spinner ->
                (holder as SpinnerViewHolder).bindSpinner(item)
            is CreditBrokerItem.CheckBox ->
                (holder as CheckBoxViewHolder).bindCheckBox(item)
            is CreditBrokerItem.City ->
                (holder as LocalityViewHolder).bindLocality(item)
            is CreditBrokerItem.Street ->
                (holder as StreetViewHolder).bindStreet(item)
            is CreditBrokerItem.ConditionsAgreement ->
                (holder as ConditionsViewHolder).bindConditions(item)
            is CreditBrokerItem.Action ->
                (holder as ActionViewHolder).bindAction(item)
        }
    }

    /**
     * Payload bind: takes the diff Change out of the payloads. When it is a Spinner-to-Spinner
     * change with different hints, it pushes the new hints into the dropdown adapter before the
     * base class handles the payloads.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val diffChange = payloads.filterIsInstance<Change>().findChange()
        // With no Change among the payloads both sides become null, so the Spinner check below is
        // skipped and only the base call runs.
        val (oldItem, newItem) = diffChange?.let {
            it.oldData as CreditBrokerItem? to it.newData as CreditBrokerItem?
        } ?: (null to null)
        // Refresh only the dropdown hints when just they changed
        if (oldItem is CreditBrokerItem.Spinner && newItem is CreditBrokerItem.Spinner) {
            if (oldItem.hints != newItem.hints) {
                (holder as SpinnerViewHolder).setHints(newItem.hints)
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Free text field: reports every text edit and each gain of focus together with the bound
     * Input item.
     */
    inner class InputViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemCreditBrokerInputBinding.bind(itemView)
        /**
         * Kept in a field so bind can detach and reattach this same instance around programmatic
         * text changes.
         */
        private val textWatcher = object : TextWatcherCallbacks {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Nullable cast: with no item bound the change is dropped instead of reported.
                val item = item as CreditBrokerItem.Input?
                item?.let { listener.onInputChanged(it, s) }
            }
        }

        init {
            binding.input.addTextChangedListener(textWatcher)
            // Only gaining focus is reported; losing focus sends nothing.
            binding.input.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    val inputItem = item as CreditBrokerItem.Input?
                    inputItem?.let { listener.onInputFocused(it) }
                }
            }
        }

        fun bindInput(item: CreditBrokerItem.Input) {
            // hadPreviousItemCounter picks the top spacing: true gives spacing_rg, false gives
            // spacing_sm. The same rule recurs in most holders below.
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm

            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            val layoutParams = binding.inputLayout.layoutParams as? ViewGroup.MarginLayoutParams
            // Elvis binds tighter than !=, so this reads (topMargin ?: 0) != topMargin. If the
            // params are not MarginLayoutParams the current margin counts as 0, so a target of 16
            // px rewrites the params. Equal margins skip the layout change.
            if (layoutParams?.topMargin ?: 0 != topMargin) {
                binding.inputLayout.mutateLayoutParams { setMargins(leftMargin, topMargin, rightMargin, bottomMargin) }
            }

            binding.inputLayout.hint = item.title

            // The inputType is written only when it differs, with the watcher detached so the
            // switch is not passed to onInputChanged.
            if (binding.input.inputType != item.inputType) {
                binding.input.removeTextChangedListener(textWatcher)
                binding.input.inputType = item.inputType
                binding.input.addTextChangedListener(textWatcher)
            }

            // A maxLength turns on the counter and sets a matching LengthFilter; e.g. 10 lets at
            // most 10 characters in and shows the count against 10.
            item.maxLength?.let { maxLength ->
                binding.inputLayout.isCounterEnabled = true
                binding.inputLayout.counterMaxLength = maxLength
                binding.input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            } ?: run {
                binding.inputLayout.isCounterEnabled = false
                binding.input.filters = arrayOf(InputFilter.LengthFilter(500))
            }

            // Text is rewritten only when it differs from item.value, so a rebind caused by the
            // user's own typing leaves the text and caret alone.
            if (binding.input.text?.toString() != item.value) {
                // Hint animation is off during setText so the floating label moves at once instead
                // of animating. The watcher is off so the listener does not receive its own value
                // back.
                binding.inputLayout.isHintAnimationEnabled = false
                binding.input.removeTextChangedListener(textWatcher)
                binding.input.setText(item.value)
                binding.input.addTextChangedListener(textWatcher)
                binding.inputLayout.isHintAnimationEnabled = true
                binding.input.setSelection(binding.input.length())
            }

            // A null errorRes clears the error and also disables the error area; any other
            // resource id shows that string.
            when(val errorRes = item.errorRes) {
                null -> {
                    binding.inputLayout.clearError()
                    binding.inputLayout.isErrorEnabled = false
                }
                // The minimum length message takes minLength as a format argument; e.g. minLength
                // 3 gives getString(errorRes, 3). Without minLength the raw resource is shown
                // through setErrorRes.
                R.string.input_minimum_length_error_text -> {
                    if (item.minLength != null) {
                        binding.inputLayout.setErrorAndAnnounce(context.getString(errorRes, item.minLength))
                    } else {
                        binding.inputLayout.setErrorRes(errorRes)
                    }
                }
                else -> binding.inputLayout.setErrorRes(errorRes)
            }
        }
    }

    /**
     * Text field with a filterable suggestion dropdown: typed text goes to onSpinnerTextChanged
     * and the suggestions come from item.hints.
     */
    inner class SpinnerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemCreditBrokerSpinnerBinding.bind(itemView)
        /**
         * The root view of this layout is itself the TextInputLayout, so the hint, margins and
         * error are set on itemView.
         */
        private val textInputLayout = itemView as TextInputLayout
        private val textWatcher = object : TextWatcherCallbacks {

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                val item = item as CreditBrokerItem.Spinner?
                item?.let { listener.onSpinnerTextChanged(it, text) }
            }
        }

        init {
            binding.firstText.addTextChangedListener(textWatcher)
        }

        /**
         * Reached from bindSpinner and from the payload bind; it does nothing when the field has
         * no FilterableArrayAdapter.
         */
        fun setHints(hints: List<String>) {
            val adapter = binding.firstText.adapter as? FilterableArrayAdapter
            adapter?.setItems(hints)
        }

        fun bindSpinner(item: CreditBrokerItem.Spinner) {
            textInputLayout.hint = item.title
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            // Unlike bindInput, the margins are written on every bind without comparing first.
            textInputLayout.mutateLayoutParams { setMargins(leftMargin, topMargin, rightMargin, bottomMargin) }

            // hint holds item.value, the text that fills the field, not a dropdown suggestion.
            val hint = item.value

            // Same guarded write as bindInput: a differing value is set with the animation and
            // watcher off, and the caret moves to its end.
            if (binding.firstText.text?.toString() != hint) {
                textInputLayout.isHintAnimationEnabled = false
                binding.firstText.removeTextChangedListener(textWatcher)
                binding.firstText.setText(hint)
                binding.firstText.addTextChangedListener(textWatcher)
                textInputLayout.isHintAnimationEnabled = true
                binding.firstText.setSelection(hint.length)
            }

            // A null errorRes clears and disables the error; otherwise that resource is shown.
            if (item.errorRes == null) {
                textInputLayout.clearError()
                textInputLayout.isErrorEnabled = false
            } else {
                textInputLayout.setErrorRes(item.errorRes)
            }

            val hints = item.hints
            val adapter = binding.firstText.adapter as? FilterableArrayAdapter
            // && binds tighter than ||, so the first branch runs when a non-empty adapter exists
            // or the hints are empty. With no adapter and hints ["A","B"], the else branch creates
            // one. With no adapter and no hints, nothing happens. An empty adapter with new hints
            // is replaced by a new adapter.
            if (adapter != null && !adapter.isEmpty || hints.isEmpty()) {
                // An existing adapter is refilled when its items differ from hints, or when
                // showAllHints asks for the full list again.
                if (adapter != null && (adapter.getItems() != hints || item.showAllHints)) {
                    setHints(hints)
                }
            } else {
                // A fresh adapter gets the hints and uses item_location_text rows.
                val newAdapter = FilterableArrayAdapter(context, R.layout.item_location_text, hints)
                // Turns off ArrayAdapter's automatic notifyDataSetChanged after each modification.
                newAdapter.setNotifyOnChange(false)
                binding.firstText.setAdapter(newAdapter)
            }
        }
    }

    /**
     * Phone field on a dropdown view: input passes through PhoneMaskWatcher and then textWatcher,
     * and gaining focus calls onPhoneFocused.
     */
    inner class PhoneViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = DropdownFieldBinding.bind(itemView)
        private val textWatcher = object : TextWatcherCallbacks {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val item = item as CreditBrokerItem.Phone?
                item?.let {
                    listener.onPhoneTextChanged(it, s)
                }
            }
        }

        init {
            // The mask watcher is added before textWatcher, so it is called first on each change.
            val phoneMaskWatcher = PhoneMaskWatcher(binding.dropdown)
            binding.dropdown.addTextChangedListener(phoneMaskWatcher)
            binding.dropdown.addTextChangedListener(textWatcher)
            binding.dropdown.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    (item as CreditBrokerItem.Phone?)?.let {
                        listener.onPhoneFocused(it)
                    }
                }
            }
        }

        fun bindPhone(item: CreditBrokerItem.Phone) {
            binding.inputLayout.hint = item.title
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.inputLayout.mutateLayoutParams { setMargins(leftMargin, topMargin, rightMargin, bottomMargin) }

            // The value is written only when it differs. The watchers stay attached here, so this
            // setText also passes through PhoneMaskWatcher and reaches onPhoneTextChanged.
            if (binding.dropdown.text?.toString() != item.value) {
                binding.inputLayout.isHintAnimationEnabled = false
                binding.dropdown.setText(item.value)
                binding.inputLayout.isHintAnimationEnabled = true
                binding.dropdown.setSelection(item.value.length)
            }

            if (item.errorRes == null) {
                binding.inputLayout.clearError()
                binding.inputLayout.isErrorEnabled = false
            } else {
                binding.inputLayout.setErrorRes(item.errorRes)
            }

            // Suggestions are set only when there is no adapter or an empty one and the item has
            // hints. Later changes to item.hints do not replace an adapter that is already filled.
            val adapter = binding.dropdown.adapter
            if (adapter == null || adapter.isEmpty) {
                if (item.hints.isNotEmpty()) {
                    val newAdapter = ArrayAdapter(
                        context, android.R.layout.simple_dropdown_item_1line, item.hints
                    )
                    binding.dropdown.setAdapter(newAdapter)
                }
            }
        }
    }

    /**
     * Block heading showing plain text.
     */
    inner class TitleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = TextOnlyBinding.bind(itemView)

        fun bindTitle(item: CreditBrokerItem.BlockTitle) {
            binding.textView.mutateLayoutParams {
                // Runs the other way round from the field holders: 0 when hadPreviousItemCounter
                // is true, spacing_md otherwise.
                val topMargin = if (item.hadPreviousItemCounter)
                    0 else context.resources.getDimensionPixelOffset(R.dimen.spacing_md)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            binding.textView.text = item.text
        }
    }

    /**
     * Plain text line with the usual spacing_rg or spacing_sm top margin.
     */
    inner class DescriptionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = SingleTextBinding.bind(itemView)

        fun bindDescription(item: CreditBrokerItem.Description) {
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.text.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            binding.text.text = item.text
        }
    }

    /**
     * Read-only date card: a debounced click anywhere on the row reports onDateClick, and the card
     * shows the title and any value.
     */
    inner class DateViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemCreditBrokerDateBinding.bind(itemView)

        init {
            itemView.setOnDebouncedClickListener {
                (item as CreditBrokerItem.Date?)?.let {
                    listener.onDateClick(it)
                }
            }
        }

        fun bindDate(item: CreditBrokerItem.Date) {
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.cardView.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }

            // item.error switches the card stroke between the danube and borderColor colour
            // resources.
            val strokeColorRes = if(item.error) R.color.danube else R.color.borderColor
            binding.cardView.setStrokeColor(context.getColorStateListCompat(strokeColorRes))

            // A non-empty value makes the field active: the title takes product_price_text_size
            // and the value line is shown. An empty value uses product_hint_text_size and hides
            // that line.
            val isActive = item.value.isNotEmpty()

            val size: Float = resources.getDimension(if (isActive) R.dimen.product_price_text_size else R.dimen.product_hint_text_size)
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; passing the value as sp would
            // scale it a second time.
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            binding.titleView.text = item.title

            binding.subtitleView.isVisible = isActive
            binding.subtitleView.text = item.value
        }
    }

    /**
     * Street picker card: a tap anywhere on the row calls onStreetClick, and the card shows either
     * the title alone or the chosen street, plus any error text.
     */
    inner class StreetViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemCreditBrokerStreetBinding.bind(itemView)

        init {
            itemView.setOnDebouncedClickListener {
                (item as CreditBrokerItem.Street?)?.let {
                    listener.onStreetClick(it)
                }
            }
        }

        fun bindStreet(item: CreditBrokerItem.Street) {
            val street = item.value
            val error = item.errorRes
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.cardView.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }

            // Any errorRes gives the danube stroke; null keeps borderColor.
            val strokeColorRes = if(error == null) R.color.borderColor else R.color.danube
            binding.cardView.setStrokeColor(context.getColorStateListCompat(strokeColorRes))

            // With no street chosen, the item title sits in priceView and titleView is hidden.
            // Once a street is chosen, the title moves to titleView and priceView shows
            // street.title.
            if (street == null) {
                binding.titleView.isVisible = false
                binding.priceView.text = item.title
            } else {
                binding.titleView.isVisible = true
                binding.titleView.text = item.title
                binding.priceView.text = street.title
            }

            // The error line is visible only when there is an errorRes, and then its text is set.
            // With null the old text stays but is hidden.
            binding.subtitleView.isVisible = error != null
            error?.let {
                binding.subtitleView.setText(it)
            }
        }
    }

    /**
     * City picker: only localityView, not the whole row, reports onCityClick.
     */
    inner class LocalityViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = LocalityBinding.bind(itemView)

        init {
            binding.localityView.setOnDebouncedClickListener {
                (item as CreditBrokerItem.City?)?.let {
                    listener.onCityClick(it)
                }
            }
        }

        fun bindLocality(item: CreditBrokerItem.City) {
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.localityView.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // item.error shows the unchosen state; otherwise the chosen state is shown.
            if (item.error) binding.localityView.setUnchosenState() else binding.localityView.setChosenState()
            // Both hint texts get the same title, so the label does not change between the two
            // states.
            binding.localityView.localityChosenHint = item.title
            binding.localityView.localityNotChosenHint = item.title
            binding.localityView.showAddress(item.value)
        }
    }

    /**
     * Plain check box whose user toggles go to onCheckedChanged together with the bound item.
     */
    inner class CheckBoxViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = CheckBoxItemBinding.bind(itemView)
        private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            val item = item as CreditBrokerItem.CheckBox?
            item?.let { listener.onCheckedChanged(it, isChecked) }
        }

        init {
            binding.checkBox.setOnCheckedChangeListener(checkedChangeListener)
        }

        fun bindCheckBox(item: CreditBrokerItem.CheckBox) {
            val topMarginRes = if (item.hadPreviousItemCounter)
                R.dimen.spacing_rg else R.dimen.spacing_sm
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.checkBox.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }

            binding.checkBox.text = item.title
            // The state is set only when it differs, with the listener removed, so binding does
            // not report a toggle the user never made.
            if (binding.checkBox.isChecked != item.value) {
                binding.checkBox.setOnCheckedChangeListener(null)
                binding.checkBox.isChecked = item.value
                binding.checkBox.setOnCheckedChangeListener(checkedChangeListener)
            }
        }
    }

    /**
     * Terms agreement check box whose text contains a clickable link: toggles go to
     * onConditionsChecked and link taps go to onAgreementLinkClick.
     */
    inner class ConditionsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = CheckBoxBinding.bind(itemView)

        /**
         * Unlike CheckBoxViewHolder, this listener is attached only inside bindConditions, so
         * toggles before the first bind report nothing.
         */
        private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            listener.onConditionsChecked(isChecked)
        }

        fun bindConditions(item: CreditBrokerItem.ConditionsAgreement) {
            val topMarginRes = if (item.hadPreviousItemCounter)
                // This row uses spacing_md when hadPreviousItemCounter is true and spacing_lg
                // otherwise.
                R.dimen.spacing_md else R.dimen.spacing_lg
            val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
            binding.checkBox.mutateLayoutParams {
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }

            // item.error colours the leading sentence danube instead of
            // main_order_form_required_color; the link colour is not affected.
            val textColor = if (item.error) R.color.danube else R.color.main_order_form_required_color
            // A new span is built on every bind. It keeps the default link drawing but paints its
            // text iris.
            val linkSpan = object: ClickableSpan() {

                override fun onClick(widget: View) {
                    // cancelPendingInputEvents drops the click the check box would receive for the
                    // same tap, so opening the agreement does not also toggle the box.
                    widget.cancelPendingInputEvents()
                    listener.onAgreementLinkClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = context.getColorCompat(R.color.iris)
                }
            }
            // LinkMovementMethod is what passes taps on the text through to ClickableSpan.onClick.
            binding.checkBox.movementMethod = LinkMovementMethod.getInstance()
                // The text is the conditions title in the chosen colour, then a space, then the
                // action string carrying the link span.
                binding.checkBox.text = SpannedTextBuilder()
                .pushSpan(ForegroundColorSpan(context.getColorCompat(textColor)))
                .appendString(context.getString(R.string.cart_accept_conditions_title))
                .popSpan()
                .appendSpace()
                .pushSpan(linkSpan)
                .appendString(context.getString(R.string.cart_accept_conditions_action))
                .build()

            // The listener is detached while item.checked is applied, so the bind itself is not
            // reported as a user choice.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = item.checked
            binding.checkBox.setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    /**
     * Warning text, shown as given with no margin changes.
     */
    inner class TextViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = TitleTextBinding.bind(itemView)

        fun bindText(item: CreditBrokerItem.Warning) {
            binding.textView.text = item.text
        }
    }

    inner class ActionViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ButtonBinding.bind(itemView)

        init {
            // The button always reports onActionClick, whatever item is bound. Only its text comes
            // from the item.
            binding.button.setOnDebouncedClickListener {
                listener.onActionClick()
            }
        }

        fun bindAction(item: CreditBrokerItem.Action) {
            // Top margin follows the usual spacing_rg or spacing_sm rule; the button label comes
            // from textRes.
            binding.button.mutateLayoutParams {
                val topMarginRes = if (item.hadPreviousItemCounter)
                    R.dimen.spacing_rg else R.dimen.spacing_sm
                val topMargin = context.resources.getDimensionPixelOffset(topMarginRes)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            binding.button.setText(item.textRes)
        }
    }

    /**
     * Callbacks for everything the user does in the form. Holders pass their bound item where the
     * callback needs one.
     */
    interface Listener {
        fun onCityClick(item: CreditBrokerItem.City)
        fun onDateClick(item: CreditBrokerItem.Date)
        fun onAgreementLinkClick()
        /**
         * Not called for states that bindCheckBox sets itself.
         */
        fun onCheckedChanged(item: CreditBrokerItem.CheckBox, checked: Boolean)
        fun onPhoneFocused(item: CreditBrokerItem.Phone)
        fun onStreetClick(item: CreditBrokerItem.Street)
        /**
         * Called on each text change in an Input field, except the writes bindInput makes while
         * its watcher is detached.
         */
        fun onInputChanged(item: CreditBrokerItem.Input, text: CharSequence)
        fun onConditionsChecked(isChecked: Boolean)
        fun onInputFocused(item: CreditBrokerItem.Input)
        fun onSpinnerTextChanged(item: CreditBrokerItem.Spinner, text: CharSequence)
        fun onPhoneTextChanged(item: CreditBrokerItem.Phone, text: CharSequence)
        fun onActionClick()
    }
}

/*
 * Shows a credit broker form as a RecyclerView list of typed items (text, titles, descriptions,
 * text and phone inputs, date, spinner, check boxes, city, street, the conditions agreement and an
 * action button) and passes what the user does back to a CreditBrokerItemsListener. The view type
 * of each position is a layout resource id: onCreateViewHolder picks the holder class from it and
 * also inflates it, and onBindViewHolder casts the holder according to the item's subtype. The
 * holders install their listeners once; the event listeners read the holder's current item when an
 * event fires and pass it to the matching callback. Several binds compare the view with the item
 * before writing, and they detach their own listeners while writing, so that values set by code
 * are not echoed back as user input. A payload bind refreshes only the dropdown hints of a spinner
 * in place.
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
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import databinding.ActionBinding
import databinding.BlockTitleBinding
import databinding.CheckBoxBinding
import databinding.CityBinding
import databinding.ConditionsAgreementBinding
import databinding.DateBinding
import databinding.DescriptionBinding
import databinding.InputBinding
import databinding.PhoneBinding
import databinding.SpinnerBinding
import databinding.StreetBinding
import databinding.TextBinding
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.FilterableArrayAdapter
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.clearError
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setErrorText
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.getColorInt
import ua.com.eldera.shop.util.ext.getColorStateListCompat

/**
 * Keeps the listener as a private constructor property; AgreementLinkSpan reaches it through an
 * adapter reference because it is a nested class, not an inner one.
 */
class CreditBrokerItemsAdapter(private val listener: CreditBrokerItemsListener) : ItemsListAdapter() {

    /**
     * Most callbacks carry the bound item so the receiver can tell which field produced the event;
     * the agreement link, agreement check and action callbacks carry no item.
     */
    interface CreditBrokerItemsListener {

        /**
         * Called only when the field gains focus, not when it loses it.
         */
        fun onInputFocused(item: Item.InputItem)
        /**
         * Receives the full current text on every change; text written by bindInput is not
         * reported because the watcher is detached around that write.
         */
        fun onInputTextChanged(item: Item.InputItem, text: CharSequence)

        fun onPhoneFocused(item: Item.PhoneItem)
        fun onPhoneTextChanged(item: Item.PhoneItem, text: CharSequence)

        fun onDateClick(item: Item.DateItem)

        fun onSpinnerTextChanged(item: Item.SpinnerItem, text: CharSequence)

        fun onCityClick(item: Item.CityItem)

        fun onStreetClick(item: Item.StreetItem)

        fun onCheckBoxChanged(item: Item.CheckBoxItem, isChecked: Boolean)

        fun onAgreementLinkClick()

        fun onAgreementChanged(isChecked: Boolean)

        fun onActionClick()
    }

    /**
     * The view type doubles as the layout to inflate, so each branch passes viewType itself to
     * inflate; an id that is not mapped here goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            R.layout.base_item_text -> TextViewHolder(parent.inflate(viewType))
            R.layout.base_item_block_title -> BlockTitleViewHolder(parent.inflate(viewType))
            R.layout.base_item_description -> DescriptionViewHolder(parent.inflate(viewType))
            R.layout.base_item_input -> InputViewHolder(parent.inflate(viewType))
            R.layout.base_item_phone -> PhoneViewHolder(parent.inflate(viewType))
            R.layout.base_item_date -> DateViewHolder(parent.inflate(viewType))
            R.layout.base_item_spinner -> SpinnerViewHolder(parent.inflate(viewType))
            R.layout.base_item_check_box -> CheckBoxViewHolder(parent.inflate(viewType))
            R.layout.base_item_city -> CityViewHolder(parent.inflate(viewType))
            R.layout.base_item_street -> StreetViewHolder(parent.inflate(viewType))
            R.layout.base_item_conditions_agreement -> ConditionsAgreementViewHolder(parent.inflate(viewType))
            R.layout.base_item_action -> ActionViewHolder(parent.inflate(viewType))
            else -> unknownViewType(viewType)
        }
    }

    /**
     * The casts assume the holder at this position was created from the layout that belongs to the
     * item's subtype; if they differ, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.TextItem -> (holder as TextViewHolder).bindText(item)
            is Item.BlockTitleItem -> (holder as BlockTitleViewHolder).bindTitle(item)
            is Item.DescriptionItem -> (holder as DescriptionViewHolder).bindDescription(item)
            is Item.InputItem -> (holder as InputViewHolder).bindInput(item)
            is Item.PhoneItem -> (holder as PhoneViewHolder).bindPhone(item)
            is Item.DateItem -> (holder as DateViewHolder).bindDate(item)
            is Item.SpinnerItem -> (holder as SpinnerViewHolder).bindSpinner(item)
            is Item.CheckBoxItem -> (holder as CheckBoxViewHolder).bindCheckBox(item)
            is Item.CityItem -> (holder as CityViewHolder).bindCity(item)
            is Item.StreetItem -> (holder as StreetViewHolder).bindStreet(item)
            is Item.ConditionsAgreementItem -> (holder as ConditionsAgreementViewHolder).bindConditions(item)
            is Item.ActionItem -> (holder as ActionViewHolder).bindAction(item)
        }
    }

    /**
     * Partial bind: findChange picks a single Change from the payloads, and its old and new data
     * are compared before the base class handles the payloads.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads that are not Change instances are dropped before findChange runs; if no change
        // is found, pu is null and both items below are null.
        val pu = if (payloads != null) payloads.filterIsInstance<Change>().findChange() else null
        val oldItem = pu?.oldData as Item?
        val newItem = pu?.newData as Item?
        // Only the dropdown hints of a spinner are refreshed in place
        if (oldItem is Item.SpinnerItem && newItem is Item.SpinnerItem) {
            // The hint lists are compared with list equality, so a new list that holds the same
            // strings in the same order does not call setHints.
            if (oldItem.hints != newItem.hints) {
                (holder as CreditBrokerItemsAdapter.SpinnerViewHolder).setHints(newItem.hints)
            }
        }
        // Runs after the hint refresh, so the spinner's adapter already holds the new hints when
        // the base class processes the payloads.
        super.onBindViewHolder(holder, position, payloads)
    }


    /**
     * Holder for a free text field; its watcher and focus listener are installed once and act on
     * whatever item is bound when the event fires, or do nothing if no item is bound.
     */
    inner class InputViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = InputBinding.bind(itemView)

        /**
         * Kept as a field so bindInput can remove and re-add this exact instance around writes
         * made by code.
         */
        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                (item as Item.InputItem?)?.let {
                    listener.onInputTextChanged(it, s)
                }
            }
        }

        init {
            binding.etInput.addTextChangedListener(textWatcher)
            // Only focus gain is forwarded; losing focus is ignored.
            binding.etInput.setOnFocusChangeListener { _, focused ->
                if (focused) {
                    (item as Item.InputItem?)?.let {
                        listener.onInputFocused(it)
                    }
                }
            }
        }

        fun bindInput(item: Item.InputItem) {
            // The first field of a block gets space_01 as its top margin, every other field gets
            // space_half.
            val topMarginPx = if (item.isFirst) {
                context.resources.getDimensionPixelOffset(R.dimen.space_01)
            } else {
                context.resources.getDimensionPixelOffset(R.dimen.space_half)
            }
            // Layout params are mutated only when the top margin really differs; if the params are
            // not MarginLayoutParams, the current margin counts as 0.
            if ((binding.tilInput.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0 != topMarginPx) {
                binding.tilInput.mutateLayoutParams {
                    setMargins(leftMargin, topMarginPx, rightMargin, bottomMargin)
                }
            }
            binding.tilInput.hint = item.hint
            // The watcher is detached so that changing the input type is not reported as user input
            if (binding.etInput.inputType != item.inputType) {
                binding.etInput.removeTextChangedListener(textWatcher)
                binding.etInput.inputType = item.inputType
                binding.etInput.addTextChangedListener(textWatcher)
            }
            // The character counter is shown only when the item sets a maximum length, and its
            // limit matches the length filter below.
            if (item.maxLength == null) {
                binding.tilInput.isCounterEnabled = false
            } else {
                binding.tilInput.isCounterEnabled = true
                binding.tilInput.counterMaxLength = item.maxLength
            }
            // Without maxLength the field is still capped at 500 characters, with no counter
            // shown; with maxLength 10, the counter reads x/10 and typing stops at 10.
            binding.etInput.filters = when (item.maxLength) {
                null -> arrayOf(InputFilter.LengthFilter(500))
                else -> arrayOf(InputFilter.LengthFilter(item.maxLength))
            }
            // The text is rewritten only when it differs, so binding the user's own text back
            // leaves the cursor alone; otherwise the hint jumps without animating and the cursor
            // goes to the end, for example to 5 for "Kyiv1".
            if (binding.etInput.text?.toString() != item.text) {
                binding.tilInput.isHintAnimationEnabled = false
                binding.etInput.removeTextChangedListener(textWatcher)
                binding.etInput.setText(item.text)
                binding.etInput.addTextChangedListener(textWatcher)
                binding.tilInput.isHintAnimationEnabled = true
                binding.etInput.setSelection(item.text.length)
            }
            // A null errorRes clears the message and also disables the error area; any other value
            // shows that string resource.
            when (item.errorRes) {
                null -> {
                    binding.tilInput.clearError()
                    binding.tilInput.isErrorEnabled = false
                }
                // This message takes a format argument: when errorArg is present it is formatted
                // into the text, otherwise the unformatted resource is shown.
                R.string.error_credit_broker_days_of_work_period -> {
                    item.errorArg?.let {
                        val errorString = context.getString(R.string.error_credit_broker_days_of_work_period, it)
                        binding.tilInput.setErrorText(errorString)
                    } ?: run {
                        binding.tilInput.setErrorRes(item.errorRes)
                    }
                }
                else -> {
                    binding.tilInput.setErrorRes(item.errorRes)
                }
            }
        }
    }

    /**
     * Holder for a phone field with a mask and optional suggestions; events are routed like those
     * of InputViewHolder.
     */
    inner class PhoneViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = PhoneBinding.bind(itemView)

        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                (item as Item.PhoneItem?)?.let {
                    listener.onPhoneTextChanged(it, s)
                }
            }
        }

        init {
            // The mask watcher is registered before the reporting watcher, so it receives each
            // change first; the reporting watcher stays attached for the holder's whole life.
            binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))
            binding.etPhone.addTextChangedListener(textWatcher)
            binding.etPhone.setOnFocusChangeListener { _, focused ->
                if (focused) {
                    (item as Item.PhoneItem?)?.let {
                        listener.onPhoneFocused(it)
                    }
                }
            }
        }

        fun bindPhone(item: Item.PhoneItem) {
            binding.tilPhone.hint = item.hint
            // Unlike bindInput, the top margin is written on every bind, with the same space_01 or
            // space_half rule.
            binding.tilPhone.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            // The text is rewritten only when it differs; the watchers are not detached around
            // this write.
            if (binding.etPhone.text?.toString() != item.text) {
                binding.tilPhone.isHintAnimationEnabled = false
                binding.etPhone.setText(item.text)
                binding.tilPhone.isHintAnimationEnabled = true
                binding.etPhone.setSelection(item.text.length)
            }
            when (item.errorRes) {
                null -> {
                    binding.tilPhone.clearError()
                    binding.tilPhone.isErrorEnabled = false
                }
                else -> {
                    binding.tilPhone.setErrorRes(item.errorRes)
                }
            }
            val suggestions = item.suggestions
            // Once an adapter that is not empty is set, later suggestion lists on this bind are
            // ignored, and an empty suggestion list never creates an adapter.
            val adapter = binding.etPhone.adapter
            // Suggestions are set once, when there is no filled adapter yet
            if ((adapter == null || adapter.isEmpty) && suggestions.isNotEmpty()) {
                val newAdapter = ArrayAdapter(
                    context, android.R.layout.simple_dropdown_item_1line, suggestions
                )
                binding.etPhone.setAdapter(newAdapter)
            }
        }
    }

    /**
     * Holder for a date card; a click anywhere on the row is debounced and reports the bound item.
     */
    inner class DateViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = DateBinding.bind(itemView)

        init {
            itemView.setDebouncedClickListener {
                (item as Item.DateItem?)?.let {
                    listener.onDateClick(it)
                }
            }
        }

        fun bindDate(item: Item.DateItem) {
            binding.cvCard.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            // An active date gets a green card stroke, an inactive one grey_light.
            val strokeColorId = if (item.isActive) R.color.green else R.color.grey_light
            binding.cvCard.setStrokeColor(context.getColorStateListCompat(strokeColorId))
            val isValueShown = item.value.isNotEmpty()
            // The title shrinks when a value is shown under it
            val titleSizeDp = if (isValueShown) R.dimen.base_text_small else R.dimen.base_text_large
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX; with the
            // default sp unit the size would be scaled a second time.
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(titleSizeDp))
            binding.tvTitle.text = item.title
            // The value line is hidden when the value is empty, and the title then uses the large
            // size.
            binding.tvValue.isVisible = isValueShown
            binding.tvValue.text = item.value
        }
    }

    /**
     * Holder for a text field with a filterable dropdown of hints; user edits are reported through
     * onSpinnerTextChanged.
     */
    inner class SpinnerViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = SpinnerBinding.bind(itemView)
        /**
         * The root view itself is cast to TextInputLayout, so base_item_spinner must have a
         * TextInputLayout as its root or construction fails.
         */
        private val layout = containerView as TextInputLayout

        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                (item as Item.SpinnerItem?)?.let {
                    listener.onSpinnerTextChanged(it, text)
                }
            }
        }

        init {
            binding.acSpinner.addTextChangedListener(textWatcher)
        }

        fun bindSpinner(item: Item.SpinnerItem) {
            layout.hint = item.hint
            layout.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            val text = item.text
            // Same guarded rewrite as in bindInput: the watcher is detached so the listener hears
            // only user edits, and the cursor goes to the end.
            if (binding.acSpinner.text?.toString() != text) {
                layout.isHintAnimationEnabled = false
                binding.acSpinner.removeTextChangedListener(textWatcher)
                binding.acSpinner.setText(text)
                binding.acSpinner.addTextChangedListener(textWatcher)
                layout.isHintAnimationEnabled = true
                binding.acSpinner.setSelection(text.length)
            }
            when (item.errorRes) {
                null -> {
                    layout.clearError()
                    layout.isErrorEnabled = false
                }
                else -> {
                    layout.setErrorRes(item.errorRes)
                }
            }
            val newHints = item.hints
            val adapter = binding.acSpinner.adapter as? FilterableArrayAdapter
            // The first non-empty hint list creates a FilterableArrayAdapter;
            // setNotifyOnChange(false) turns off the automatic notify that ArrayAdapter sends
            // after its own mutating calls.
            if ((adapter == null || adapter.isEmpty) && newHints.isNotEmpty()) {
                val newAdapter = FilterableArrayAdapter(context, R.layout.base_spinner_dropdown_item, newHints)
                newAdapter.setNotifyOnChange(false)
                binding.acSpinner.setAdapter(newAdapter)
            } else if (adapter != null && (adapter.getItems() != newHints || item.forceUpdate)) {
                setHints(newHints)
            }
        }

        /**
         * Used by both bindSpinner and the payload bind; it does nothing when the dropdown's
         * adapter is missing or is not a FilterableArrayAdapter.
         */
        fun setHints(hints: List<String>) {
            val adapter = binding.acSpinner.adapter as? FilterableArrayAdapter
            adapter?.setItems(hints)
        }
    }

    /**
     * Holder for the city chooser; a debounced click on the chooser reports the bound item.
     */
    inner class CityViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = CityBinding.bind(itemView)

        init {
            binding.vChooseCity.setDebouncedClickListener {
                (item as Item.CityItem?)?.let {
                    listener.onCityClick(it)
                }
            }
        }

        fun bindCity(item: Item.CityItem) {
            binding.vChooseCity.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            // The chosen or unchosen state is set on each bind, so a recycled view does not keep
            // the state of the previous item.
            if (item.isChosen) {
                binding.vChooseCity.setChosenState()
            } else {
                binding.vChooseCity.setUnchosenState()
            }
            // Both hints get the same text, so the hint stays the same whether or not a locality
            // is chosen.
            binding.vChooseCity.localityChosenHint = item.hint
            binding.vChooseCity.localityNotChosenHint = item.hint
            binding.vChooseCity.showAddress(item.locality)
        }
    }

    /**
     * Holder for a street card; a debounced click on the whole row reports the bound item.
     */
    inner class StreetViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = StreetBinding.bind(itemView)

        init {
            itemView.setDebouncedClickListener {
                (item as Item.StreetItem?)?.let {
                    listener.onStreetClick(it)
                }
            }
        }

        fun bindStreet(item: Item.StreetItem) {
            val street = item.street
            val errorRes = item.errorRes
            // The stroke color follows errorRes alone: grey_light when it is null, green when it
            // is set.
            val strokeColorId = if (errorRes == null) R.color.grey_light else R.color.green
            binding.cvCard.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            binding.cvCard.setStrokeColor(context.getColorStateListCompat(strokeColorId))
            // Without a street the hint takes the place of the street title
            if (street == null) {
                binding.tvHint.isGone = true
                binding.tvStreet.setText(item.hint)
            } else {
                binding.tvHint.isVisible = true
                binding.tvHint.setText(item.hint)
                binding.tvStreet.text = street.title
            }
            // The error line is shown only while errorRes is set; otherwise its old text stays but
            // is hidden.
            binding.tvError.isVisible = errorRes != null
            errorRes?.let {
                binding.tvError.setText(it)
            }
        }
    }

    /**
     * Holder for a plain check box whose changes are reported with the bound item.
     */
    inner class CheckBoxViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = CheckBoxBinding.bind(itemView)

        /**
         * Kept as a field so bindCheckBox can detach it and then re-attach the same instance.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            (item as Item.CheckBoxItem?)?.let {
                listener.onCheckBoxChanged(it, isChecked)
            }
        }

        init {
            binding.cbCheckBox.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun bindCheckBox(item: Item.CheckBoxItem) {
            binding.cbCheckBox.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            // The check state is written only when it differs, so binding the same state is a
            // no-op.
            binding.cbCheckBox.setText(item.text)
            // The listener is detached so that restoring the state is not reported back
            if (binding.cbCheckBox.isChecked != item.isChecked) {
                binding.cbCheckBox.setOnCheckedChangeListener(null)
                binding.cbCheckBox.isChecked = item.isChecked
                binding.cbCheckBox.setOnCheckedChangeListener(onCheckedChangeListener)
            }
        }
    }

    /**
     * Holder for the conditions agreement check box, whose text contains a clickable link.
     */
    inner class ConditionsAgreementViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = ConditionsAgreementBinding.bind(itemView)

        /**
         * Attached only inside bindConditions, never in init, so no change is reported before the
         * first bind.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            listener.onAgreementChanged(isChecked)
        }

        fun bindConditions(item: Item.ConditionsAgreementItem) {
            binding.cbConditions.mutateLayoutParams {
                val top = if (item.isFirst) {
                    // This row uses its own spacing: space_and_a_quarter when first,
                    // space_and_a_half otherwise.
                    context.resources.getDimensionPixelOffset(R.dimen.space_and_a_quarter)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_and_a_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            // Green text for an active agreement, grey_middle otherwise; the link part keeps its
            // own color from AgreementLinkSpan.
            val textColorId = if (item.isActive) R.color.green else R.color.grey_middle
            // A new span is made on each bind and holds this holder, which is needed to resolve
            // the link color.
            val span = AgreementLinkSpan(this@CreditBrokerItemsAdapter, this@ConditionsAgreementViewHolder)
            val cbConditions = binding.cbConditions
            // LinkMovementMethod is required for a ClickableSpan inside the text to receive taps.
            cbConditions.movementMethod = LinkMovementMethod.getInstance()
            // Plain leading text followed by a bold, underlined, clickable part
            cbConditions.text = SpannableBuilder()
                .span(ForegroundColorSpan(context.getColorInt(textColorId)))
                .append(context.getString(R.string.credit_broker_checkbox_main_text))
                .bold().underline().span(span)
                .append(context.getString(R.string.credit_broker_checkbox_main_text_last))
                .build()
            // Unlike CheckBoxViewHolder, the state is rewritten on every bind, with the listener
            // detached so the write is not reported.
            cbConditions.setOnCheckedChangeListener(null)
            cbConditions.isChecked = item.isChecked
            cbConditions.setOnCheckedChangeListener(onCheckedChangeListener)
        }
    }

    /**
     * Holder for the action button; a debounced click calls onActionClick without any item.
     */
    inner class ActionViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = ActionBinding.bind(itemView)

        init {
            binding.bAction.setDebouncedClickListener {
                listener.onActionClick()
            }
        }

        fun bindAction(item: Item.ActionItem) {
            binding.bAction.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            binding.bAction.setText(item.text)
        }
    }

    /**
     * Sets only the text; this row has no spacing rule and no events.
     */
    inner class TextViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = TextBinding.bind(itemView)

        fun bindText(item: Item.TextItem) {
            binding.tvText.setText(item.text)
        }
    }

    inner class DescriptionViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = DescriptionBinding.bind(itemView)

        /**
         * Uses the same first/other top margin rule as the input rows.
         */
        fun bindDescription(item: Item.DescriptionItem) {
            binding.tvDescription.mutateLayoutParams {
                val top = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.space_01)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_half)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            binding.tvDescription.setText(item.description)
        }
    }

    inner class BlockTitleViewHolder(containerView: View) : InnerItemViewHolder(containerView) {

        private val binding = BlockTitleBinding.bind(itemView)

        /**
         * A block title placed first has no top margin; every later one is set apart by
         * space_and_a_quarter.
         */
        fun bindTitle(item: Item.BlockTitleItem) {
            binding.tvTitle.mutateLayoutParams {
                val top = if (item.isFirst) 0 else {
                    context.resources.getDimensionPixelOffset(R.dimen.space_and_a_quarter)
                }
                setMargins(leftMargin, top, rightMargin, bottomMargin)
            }
            binding.tvTitle.setText(item.title)
        }
    }

    /**
     * Nested rather than inner, so it is handed the adapter for the listener and the holder for a
     * Context explicitly.
     */
    private class AgreementLinkSpan(
        private val adapter: CreditBrokerItemsAdapter,
        private val holder: ConditionsAgreementViewHolder
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Keeps the click on the link from also toggling the check box
            widget.cancelPendingInputEvents()
            adapter.listener.onAgreementLinkClick()
        }

        /**
         * super applies the standard link color and underline; the color is then replaced with
         * green_dark_material, and the underline stays.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = holder.context.getColorInt(R.color.green_dark_material)
        }
    }
}

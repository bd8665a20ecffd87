/*
 * Builds the rows of a form from a list of credit broker item types: warnings, titles, hints, text
 * and phone inputs, date and street pickers, spinners, check boxes, a city chooser, an agreement
 * check box and an action button. onCreateViewHolder turns a layout resource id used as the view
 * type into the matching holder, and onBindViewHolder casts each item to its subtype and hands it
 * to that holder's bind. Holders never change item data themselves; each user edit, check or click
 * is sent back through the Listener with the item currently bound. Each bind that writes a value
 * into a widget detaches or skips its watcher while doing so, except the phone row.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import android.text.InputFilter
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.AgreementItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.BlockTitleItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.ButtonItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.CheckBoxItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.CityItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.DateItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.HintItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.PhoneItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.SpinnerItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.StreetItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.TextItem
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerItem.WarningItem
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsListAdapter
import ua.com.eldera.shop.ui.adapter.itemnew.ListItem
import ua.com.eldera.shop.ui.adapter.itemnew.getItemChangePayload
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.HintArrayAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getColorStateListCompat
import app.ui.ext.throwUnknownViewType
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import app.ui.ext.resources
import app.ui.ext.setError
import ua.com.eldera.shop.utils.exts.view.setErrorText
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

/**
 * Adapter for the credit broker form. A Listener passed in at construction receives every user
 * change, and the caller rebuilds the list from that.
 */
class CreditBrokerItemsAdapter(private val listener: Listener) : ItemsListAdapter() {
    /**
     * Callbacks for user input. The item passed along is the one bound to the holder when the
     * event fires, so the receiver can tell which field changed.
     */
    interface Listener {
        fun onTextChanged(item: TextItem, text: CharSequence)
        fun onPhoneTextChanged(item: PhoneItem, text: CharSequence)
        fun onSpinnerTextChanged(item: SpinnerItem, text: CharSequence)
        fun onDateClick(item: DateItem)
        fun onAgreementChecked(checked: Boolean)
        fun onAgreementClick()
        fun onCheckBoxChanged(item: CheckBoxItem, checked: Boolean)
        fun onCityClick(item: CityItem)
        fun onStreetClick(item: StreetItem)
        fun onActionClick()
    }

    /**
     * Picks the holder cast from the item's runtime type. The holder created for that item's view
     * type must be the one cast here, or the cast throws. An item that matches no branch is left
     * unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        val item = getItem(position) as ListItem
        when {
            item is WarningItem -> (holder as WarningViewHolder).bind(item)
            item is BlockTitleItem -> (holder as BlockTitleViewHolder).bind(item)
            item is HintItem -> (holder as DescriptionViewHolder).bind(item)
            item is TextItem -> (holder as InputViewHolder).bind(item)
            item is PhoneItem -> (holder as PhoneViewHolder).bind(item)
            item is DateItem -> (holder as DateViewHolder).bind(item)
            item is SpinnerItem -> (holder as SpinnerViewHolder).bind(item)
            item is CheckBoxItem -> (holder as CheckBoxViewHolder).bind(item)
            item is CityItem -> (holder as CityViewHolder).bind(item)
            item is StreetItem -> (holder as StreetViewHolder).bind(item)
            item is AgreementItem -> (holder as ConditionsAgreementViewHolder).bind(item)
            item is ButtonItem -> (holder as ActionViewHolder).bind(item)
        }
    }

    /**
     * Partial rebind driven by a change payload that carries the old and new item.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        val changePayload = payloads?.getItemChangePayload()
        // Both items are null when the payloads hold no change payload, and then the spinner check
        // below is skipped.
        val oldItem = changePayload?.oldItem as CreditBrokerItem?
        val newItem = changePayload?.newItem as CreditBrokerItem?
        // Spinner options are refreshed in place when only they have changed
        if (oldItem is SpinnerItem && newItem is SpinnerItem && oldItem.options != newItem.options) {
            (holder as SpinnerViewHolder).updateHints(newItem.options)
        }
        // The base adapter still handles the payloads after the spinner hints have been refreshed.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The view type is the layout resource id itself, so it is inflated directly. Any id not
     * listed goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> =
        when (viewType) {
            R.layout.item_credit_broker_warning -> WarningViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_title -> BlockTitleViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_description -> DescriptionViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_input -> InputViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_input_phone -> PhoneViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_date -> DateViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_spinner -> SpinnerViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_check_box -> CheckBoxViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_city -> CityViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_street -> StreetViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_conditions_agreement -> ConditionsAgreementViewHolder(parent.inflate(viewType))
            R.layout.item_credit_broker_action -> ActionViewHolder(parent.inflate(viewType))
            else -> throwUnknownViewType(viewType)
        }

    // region ViewHolders
    inner class WarningViewHolder(itemView: View) : InnerItemViewHolder<WarningItem>(itemView) {
        private val textView = itemView.findViewById<TextView>(ViewIds.warningText)

        fun bind(item: WarningItem) {
            textView.text = item.text
        }
    }

    inner class BlockTitleViewHolder(itemView: View) : InnerItemViewHolder<BlockTitleItem>(itemView) {
        private val titleView = itemView.findViewById<TextView>(ViewIds.blockTitle)

        fun bind(item: BlockTitleItem) {
            // The first title in the list gets no top margin. Every later title is set apart by
            // the dp_16 offset.
            titleView.mutateLayoutParams {
                val topMargin = if (item.isFirst) 0 else ctx.resources.getDimensionPixelOffset(R.dimen.dp_16)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            titleView.text = item.title
        }
    }

    inner class DescriptionViewHolder(itemView: View) : InnerItemViewHolder<HintItem>(itemView) {
        private val descriptionView = itemView.findViewById<TextView>(ViewIds.description)

        fun bind(item: HintItem) {
            // A hint that comes first sits dp_8 below the row above it, and any other hint sits
            // dp_24 below. Most rows below use the same pair.
            descriptionView.mutateLayoutParams {
                val topMargin = when {
                    item.isFirst -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    else -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            descriptionView.text = item.text
        }
    }

    inner class InputViewHolder(itemView: View) : InnerItemViewHolder<TextItem>(itemView) {
        private val textInputLayout = itemView.findViewById<TextInputLayout>(ViewIds.inputLayout)
        private val editText = itemView.findViewById<TextInputEditText>(ViewIds.inputText)

        /**
         * Reports every edit to the listener while the holder has a bound item. Events that arrive
         * when no item is bound are dropped.
         */
        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                bindingAdapterItem?.let { listener.onTextChanged(it, text) }
            }
        }

        /**
         * Attached once per holder, not per bind, so recycling the holder does not stack watchers.
         */
        init {
            editText.addTextChangedListener(textWatcher)
        }

        fun bind(item: TextItem) {
            val topMargin = if (item.isFirst) ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
            else ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
            // Layout params are only changed when the top margin actually differs. If the params
            // are not margin params, the current margin counts as 0.
            if (((textInputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) != topMargin) {
                textInputLayout.mutateLayoutParams { setMargins(leftMargin, topMargin, rightMargin, bottomMargin) }
            }
            textInputLayout.hint = item.hint
            // The watcher is detached for the input type change so that any text event raised
            // during the switch is not taken as user input.
            if (editText.inputType != item.inputType) {
                editText.removeTextChangedListener(textWatcher)
                editText.inputType = item.inputType
                editText.addTextChangedListener(textWatcher)
            }
            // Without maxLength the counter is hidden and input is capped at 500 characters. With
            // maxLength 10, the counter shows for example 3/10 and the filter rejects an eleventh
            // character.
            if (item.maxLength == null) {
                textInputLayout.isCounterEnabled = false
                editText.filters = arrayOf(InputFilter.LengthFilter(500))
            } else {
                textInputLayout.isCounterEnabled = true
                textInputLayout.counterMaxLength = item.maxLength
                editText.filters = arrayOf(InputFilter.LengthFilter(item.maxLength))
            }
            // Text is written only when it differs from the item, so an echo of the user's own
            // typing does not reset the cursor.
            if (editText.text?.toString() != item.value) {
                // The watcher is detached so that setting the text does not reach the listener
                textInputLayout.isHintAnimationEnabled = false
                editText.removeTextChangedListener(textWatcher)
                editText.setText(item.value)
                editText.addTextChangedListener(textWatcher)
                textInputLayout.isHintAnimationEnabled = true
                // The cursor moves to the end of the new text.
                editText.setSelection(editText.length())
            }
            // A null error clears the message and also disables the error area, which releases its
            // reserved space.
            val errorRes = item.errorRes
            when {
                errorRes == null -> {
                    textInputLayout.clearError()
                    textInputLayout.isErrorEnabled = false
                }
                // The minimum length message is formatted with the item's minLength. For minLength
                // 3, the string resource receives 3 as its argument. Without a minLength, the same
                // resource is shown unformatted through the else branch.
                errorRes == R.string.credit_broker_min_length && item.minLength != null -> {
                    textInputLayout.setErrorText(ctx.getString(R.string.credit_broker_min_length, item.minLength))
                }
                else -> {
                    textInputLayout.setError(errorRes)
                }
            }
        }
    }

    inner class PhoneViewHolder(itemView: View) : InnerItemViewHolder<PhoneItem>(itemView) {
        private val textInputLayout = itemView.findViewById<TextInputLayout>(ViewIds.phoneLayout)
        private val phoneEdit = itemView.findViewById<MaterialAutoCompleteTextView>(ViewIds.phoneText)

        /**
         * Forwards phone edits to the listener while an item is bound.
         */
        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                bindingAdapterItem?.let { listener.onPhoneTextChanged(it, text) }
            }
        }

        init {
            // The mask watcher is registered before the reporting watcher, so on each change it is
            // called first.
            phoneEdit.addTextChangedListener(PhoneMaskWatcher(phoneEdit))
            phoneEdit.addTextChangedListener(textWatcher)
        }

        fun bind(item: PhoneItem) {
            textInputLayout.hint = item.hint
            textInputLayout.mutateLayoutParams {
                val topMargin = when {
                    item.isFirst -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    else -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // Unlike the other inputs, the reporting watcher stays attached here. A value set
            // during bind is therefore also sent to onPhoneTextChanged.
            if (phoneEdit.text?.toString() != item.value) {
                textInputLayout.isHintAnimationEnabled = false
                phoneEdit.setText(item.value)
                textInputLayout.isHintAnimationEnabled = true
                // The selection is placed from item.value's length, which assumes the text now
                // equals that value.
                phoneEdit.setSelection(item.value.length)
            }
            when (item.errorRes) {
                null -> {
                    textInputLayout.clearError()
                    textInputLayout.isErrorEnabled = false
                }
                else -> {
                    textInputLayout.setError(item.errorRes)
                }
            }
            // The suggestion dropdown is created only when there is no adapter or it is empty, and
            // only if suggestions exist. Later changes to the suggestions do not replace a filled
            // adapter.
            val suggestions = item.suggestions
            val adapter = phoneEdit.adapter
            if ((adapter == null || adapter.isEmpty) && suggestions.isNotEmpty()) {
                val adapter = ArrayAdapter(ctx, android.R.layout.simple_dropdown_item_1line, suggestions)
                phoneEdit.setAdapter(adapter)
            }
        }
    }

    inner class DateViewHolder(itemView: View) : InnerItemViewHolder<DateItem>(itemView) {
        private val card = itemView.findViewById<MaterialCardView>(ViewIds.dateCard)
        private val titleView = itemView.findViewById<TextView>(ViewIds.dateTitle)
        private val valueView = itemView.findViewById<TextView>(ViewIds.dateValue)

        /**
         * Throttled clicks on the whole row ask the listener to open date selection for the bound
         * item.
         */
        init {
            itemView.setThrottledClickListener { bindingAdapterItem?.let { listener.onDateClick(it) } }
        }

        fun bind(item: DateItem) {
            card.mutateLayoutParams {
                val topMargin = if (item.isFirst) ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                else ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // The card border turns red on error and uses the neutral color otherwise.
            val colorRes = if (item.isError) R.color.red else R.color.black_20
            card.setStrokeColor(ctx.getColorStateListCompat(colorRes))
            // Once a date is chosen, the title shrinks to sp_14 and acts as a label above the
            // visible value. With no date, the title is sp_16 and the value view is hidden.
            val hasValue = item.value.isNotEmpty()
            val textSizeRes = if (hasValue) R.dimen.sp_14 else R.dimen.sp_16
            // getDimension already returns pixels, so the size is applied in pixel units to avoid
            // scaling it twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeRes))
            titleView.text = item.title
            valueView.isGone = !hasValue
            valueView.text = item.value
        }
    }

    inner class SpinnerViewHolder(itemView: View) : InnerItemViewHolder<SpinnerItem>(itemView) {
        /**
         * The row's root view is itself the TextInputLayout that wraps the dropdown field.
         */
        private val textInputLayout = itemView as TextInputLayout
        private val dropdownEdit = itemView.findViewById<MaterialAutoCompleteTextView>(ViewIds.spinnerText)

        /**
         * Forwards text typed into or picked from the dropdown to the listener.
         */
        private val textWatcher = object : TextWatcherCallbacks {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                bindingAdapterItem?.let { listener.onSpinnerTextChanged(it, text) }
            }
        }

        init {
            dropdownEdit.addTextChangedListener(textWatcher)
        }

        fun bind(item: SpinnerItem) {
            textInputLayout.hint = item.hint
            textInputLayout.mutateLayoutParams {
                val topMargin = when {
                    item.isFirst -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    else -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // Setting the value from the item is done with the watcher detached, so a rebind is
            // not reported as a selection.
            if (dropdownEdit.text?.toString() != item.value) {
                textInputLayout.isHintAnimationEnabled = false
                dropdownEdit.removeTextChangedListener(textWatcher)
                dropdownEdit.setText(item.value)
                dropdownEdit.addTextChangedListener(textWatcher)
                textInputLayout.isHintAnimationEnabled = true
                dropdownEdit.setSelection(item.value.length)
            }
            // Same error handling as the text input: null clears and disables, and otherwise the
            // resource message is shown.
            when (item.errorRes) {
                null -> {
                    textInputLayout.clearError()
                    textInputLayout.isErrorEnabled = false
                }
                else -> {
                    textInputLayout.setError(item.errorRes)
                }
            }
            // The first bind with options installs a HintArrayAdapter with automatic change
            // notification off. Later binds refresh its hints only when the list differs or
            // reloadOptions is set.
            val options = item.options
            val adapter = dropdownEdit.adapter as? HintArrayAdapter<String>
            if ((adapter == null || adapter.isEmpty) && options.isNotEmpty())
                dropdownEdit.setAdapter(HintArrayAdapter(ctx, R.layout.item_credit_broker_spinner_hint, options).apply {
                    setNotifyOnChange(false)
                })
            else if (adapter != null && (adapter.hints != options || item.reloadOptions)) {
                updateHints(options)
            }
        }

        /**
         * Also called from the payload rebind. It does nothing when the dropdown has no
         * HintArrayAdapter.
         */
        fun updateHints(hints: List<String>) {
            (dropdownEdit.adapter as? HintArrayAdapter<String>)?.updateHints(hints)
        }
    }

    inner class CheckBoxViewHolder(itemView: View) : InnerItemViewHolder<CheckBoxItem>(itemView) {
        private val checkBox = itemView.findViewById<CheckBox>(ViewIds.checkBox)
        /**
         * Reports check changes together with the bound item.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            bindingAdapterItem?.let { listener.onCheckBoxChanged(it, isChecked) }
        }

        init {
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun bind(item: CheckBoxItem) {
            checkBox.mutateLayoutParams {
                val topMargin = when {
                    item.isFirst -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    else -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            checkBox.text = item.text
            // The listener is removed while the state is synced from the item, so only user taps
            // reach onCheckBoxChanged.
            if (checkBox.isChecked != item.checked) {
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = item.checked
                checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
            }
        }
    }

    inner class CityViewHolder(itemView: View) : InnerItemViewHolder<CityItem>(itemView) {
        private val chooseCity = itemView.findViewById<ChooseLocalityView>(ViewIds.chooseCity)

        /**
         * A throttled click on the chooser asks the listener to pick a city for the bound item.
         */
        init {
            chooseCity.setThrottledClickListener { bindingAdapterItem?.let { listener.onCityClick(it) } }
        }

        fun bind(item: CityItem) {
            chooseCity.mutateLayoutParams {
                val topMargin = when {
                    item.isFirst -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    else -> ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // The border reflects the item's error flag.
            if (item.hasError) chooseCity.showErrorStroke() else chooseCity.showDefaultStroke()
            // The same hint text is used whether or not a locality has been chosen.
            chooseCity.localityChosenHint = item.hint
            chooseCity.localityNotChosenHint = item.hint
            chooseCity.showLocality(item.locality)
        }
    }

    inner class StreetViewHolder(itemView: View) : InnerItemViewHolder<StreetItem>(itemView) {
        private val card = itemView.findViewById<MaterialCardView>(ViewIds.streetCard)
        private val hintView = itemView.findViewById<TextView>(ViewIds.streetHint)
        private val valueView = itemView.findViewById<TextView>(ViewIds.streetValue)
        private val errorView = itemView.findViewById<TextView>(ViewIds.streetError)

        /**
         * Throttled clicks anywhere on the row ask the listener to pick a street for the bound
         * item.
         */
        init {
            itemView.setThrottledClickListener { bindingAdapterItem?.let { listener.onStreetClick(it) } }
        }

        fun bind(item: StreetItem) {
            val street = item.street
            val error = item.errorRes
            card.mutateLayoutParams {
                val topMargin = if (item.isFirst) ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                else ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // The border is red whenever an error resource is present.
            val color = if (error == null) R.color.black_20 else R.color.red
            card.setStrokeColor(ctx.getColorStateListCompat(color))
            // With no street chosen, the hint takes the value line and the small label is hidden.
            // Once a street exists, the hint moves to the label and the value shows the street
            // title.
            if (street == null) {
                hintView.isGone = true
                valueView.text = item.hint
            } else {
                hintView.isVisible = true
                hintView.text = item.hint
                valueView.text = street.title
            }
            // Error text is set only when present. When there is no error, the old text stays in
            // the view but the view is hidden.
            errorView.isVisible = error != null
            error?.let { errorView.setText(it) }
        }
    }

    inner class ConditionsAgreementViewHolder(itemView: View) : InnerItemViewHolder<AgreementItem>(itemView) {
        private val checkBox = itemView.findViewById<CheckBox>(ViewIds.conditionsCheckBox)
        /**
         * Reports the new agreement state. It carries no item, since only one agreement row is
         * expected.
         */
        private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            listener.onAgreementChecked(isChecked)
        }

        /**
         * The listener is attached only here, after the state is applied, so neither creation nor
         * binding fires onAgreementChecked.
         */
        fun bind(item: AgreementItem) {
            checkBox.mutateLayoutParams {
                // The agreement row uses larger gaps, dp_16 when first and dp_32 otherwise.
                val topMargin = if (item.isFirst) ctx.resources.getDimensionPixelOffset(R.dimen.dp_16)
                else ctx.resources.getDimensionPixelOffset(R.dimen.dp_32)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // An error tints the first part of the label red instead of the default dark color.
            val color = if (item.hasError) R.color.red else R.color.rozetka_black
            // LinkMovementMethod is needed for the ClickableSpan inside the check box label to
            // receive taps.
            checkBox.movementMethod = LinkMovementMethod.getInstance()
            // The label joins two string resources. The first is colored by error state, and the
            // second carries AgreementSpan so it acts as a link to the conditions.
            checkBox.text = SpannableBuilder().span(ForegroundColorSpan(ctx.getColorCompat(color)))
                .text(ctx.getString(R.string.credit_broker_agreement_part_1)).bold().underline()
                .span(AgreementSpan()).text(ctx.getString(R.string.credit_broker_agreement_part_2)).build()
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.checked
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        /**
         * Makes part of the label tappable to open the agreement text instead of toggling the box.
         */
        private inner class AgreementSpan : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancelling pending input keeps the same tap from also arriving as a click that
                // would toggle the check box.
                widget.cancelPendingInputEvents()
                listener.onAgreementClick()
            }

            /**
             * The base draw state is kept, including its underline, and only the link color is
             * replaced with the green resource.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ctx.getColorCompat(R.color.rozetka_green)
            }
        }
    }

    inner class ActionViewHolder(itemView: View) : InnerItemViewHolder<ButtonItem>(itemView) {
        private val button = itemView.findViewById<Button>(ViewIds.actionButton)

        /**
         * The button does not pass the item, so the listener cannot tell which button row was
         * tapped.
         */
        init {
            button.setThrottledClickListener { listener.onActionClick() }
        }

        fun bind(item: ButtonItem) {
            button.mutateLayoutParams {
                val topMargin = if (item.isFirst) ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                else ctx.resources.getDimensionPixelOffset(R.dimen.dp_24)
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
            // The title comes from a string resource id held by the item.
            button.setText(item.titleRes)
        }
    }
    // endregion
}

/*
 * Shows a registration form as RecyclerView rows, one view holder per kind of FieldItem. The
 * item's Type ordinal becomes the view type, and onCreateViewHolder turns it back into a Type to
 * pick the layout and holder. Data moves in two directions. A full bind copies an item's values
 * into the views. Text watchers and check listeners send each user edit back through Listener, and
 * the caller is expected to answer with a new list. Every bind compares the field's current text
 * with the item value and calls setText only when they differ, because setText also fires the
 * watchers and would send the value back to Listener. FieldItemDiffCallback decides which rows
 * count as the same and when a rebind is needed. It wraps both items in a DiffPayload so the
 * payload bind can swap Pickup hints in place.
 */
package ua.com.eldera.shop.ui.promotion.registration

import phone.PhoneFormatTextWatcher

import android.text.Editable
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.DiffPayload
import ua.com.eldera.shop.ui.base.adapter.FilterArrayAdapter
import ua.com.eldera.shop.ui.base.adapter.PayloadUtils
import ua.com.eldera.shop.ui.portal.BaseRecyclerAdapter
import ua.com.eldera.shop.ui.portal.BaseRecyclerAdapter.BaseViewHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.ui.view.ChooseLocalityView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.resolveColor

/**
 * Keeps no form values of its own; the list submitted through BaseRecyclerAdapter is what each
 * bind reads, and listener is the only way edits leave the adapter.
 */
class FieldItemsAdapter(
    private val listener: Listener
) : BaseRecyclerAdapter<FieldItem>(FieldItemDiffCallback()) {

    /**
     * The ordinal is read back by Type.values()[viewType] in onCreateViewHolder, so both ends must
     * use the same enum.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The when covers every Type, so adding an enum entry will not compile until it gets a
        // holder here; if CITY has ordinal n, values()[n] is CITY again.
        val type = FieldItem.Type.values()[viewType]
        return when (type) {
            FieldItem.Type.ORDER_INPUT -> OrderInputViewHolder(parent.inflate(R.layout.item_registration_order_input))
            FieldItem.Type.CONTACT_DATA_HEADER -> ContactDataHeaderViewHolder(parent.inflate(R.layout.item_registration_contact_data_heading))
            FieldItem.Type.USER_NAME_INPUT -> UserNameInputViewHolder(parent.inflate(R.layout.item_registration_input))
            FieldItem.Type.EMAIL_INPUT -> EmailInputViewHolder(parent.inflate(R.layout.item_registration_input))
            FieldItem.Type.PHONE_INPUT -> PhoneInputViewHolder(parent.inflate(R.layout.item_registration_phone_input))
            FieldItem.Type.CITY -> CityViewHolder(parent.inflate(R.layout.item_registration_city))
            FieldItem.Type.INPUT -> InputViewHolder(parent.inflate(R.layout.item_registration_input))
            // The check box row is built in code by createCheckBox instead of being inflated, and
            // the view itself is the holder's itemView.
            FieldItem.Type.CHECK_BOX -> CheckBoxViewHolder(createCheckBox(parent))
            FieldItem.Type.PICKUP -> PickupViewHolder(parent.inflate(R.layout.item_registration_recomended_input))
            FieldItem.Type.MODEL -> ModelViewHolder(parent.inflate(R.layout.item_registration_recomended_input))
            FieldItem.Type.SUBMIT -> SubmitViewHolder(parent.inflate(R.layout.item_registration_submit))
        }
    }

    /**
     * The -5dp left margin moves the box toward the start edge. The margin_12 offset is used for
     * both the top margin and the left padding, and on a check box the left padding is the space
     * between the button and its label.
     */
    private fun createCheckBox(group: ViewGroup) = MaterialCheckBox(group.context)
        .apply {
            val ltrb = resources.getDimensionPixelOffset(R.dimen.margin_12)
            layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(dpToPx(-5), ltrb, 0, 0)
            }
            // getDimension returns pixels, which is why the unit is COMPLEX_UNIT_PX rather than
            // SP.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small))
            setPadding(ltrb, 0, 0, 0)
        }

    /**
     * Each cast assumes the holder was created for this item's Type. If a FieldItem subclass
     * reports a Type that maps to a different holder, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)

        when (item) {
            is FieldItem.OrderInput -> (holder as OrderInputViewHolder).bind(item)
            is FieldItem.ContactDataHeader -> (holder as ContactDataHeaderViewHolder).bindItem(item)
            is FieldItem.UserNameInput -> (holder as UserNameInputViewHolder).bind(item)
            is FieldItem.EmailInput -> (holder as EmailInputViewHolder).bind(item)
            is FieldItem.PhoneInput -> (holder as PhoneInputViewHolder).bind(item)
            is FieldItem.City -> (holder as CityViewHolder).bind(item)
            is FieldItem.Input -> (holder as InputViewHolder).bind(item)
            is FieldItem.CheckBox -> (holder as CheckBoxViewHolder).bind(item)
            is FieldItem.Pickup -> (holder as PickupViewHolder).bind(item)
            is FieldItem.Model -> (holder as ModelViewHolder).bind(item)
            is FieldItem.Submit -> (holder as SubmitViewHolder).bind(item)
        }
    }

    /**
     * Handles the DiffPayload built by createPayload. The Pickup hint swap runs first, and then
     * the payloads are passed on to the base implementation.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = PayloadUtils.fromPayloads(payloads)
        // When fromPayloads returns null, both items are null and the when below falls through to
        // Unit.
        val oldItem = payload?.oldItem as FieldItem?
        val newItem = payload?.newItem as FieldItem?

        // Pickup hints are swapped in the existing dropdown adapter instead of rebuilding it
        when {
            // Lists are compared with equals. Old [A, B] and new [A, B, C] differ, so setHints
            // clears the dropdown and adds the three new entries, while equal lists leave the
            // adapter as it is.
            oldItem is FieldItem.Pickup && newItem is FieldItem.Pickup ->
                if (oldItem.hints != newItem.hints) {
                    (holder as PickupViewHolder).setHints(newItem.hints)
                }
            else -> Unit
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * DiffUtil uses areItemsTheSame to match rows across lists and areContentsTheSame to decide
     * whether a matched row must rebind. Any change it finds carries both items as a DiffPayload.
     */
    class FieldItemDiffCallback : DiffUtil.ItemCallback<FieldItem>() {

        override fun areItemsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            return oldItem.areItemsEqual(newItem)
        }

        override fun areContentsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            return oldItem.areContentsEqual(newItem)
        }

        override fun getChangePayload(oldItem: FieldItem, newItem: FieldItem): Any? {
            return createPayload(oldItem, newItem)
        }

        /**
         * Matches rows by identity; two items of different kinds are never the same row. Input
         * also uses its hint, so a changed hint turns the row into a removal plus an insertion.
         * Pickup is matched by selected and Model by model. There is only one header and one
         * submit row, so any two of them match.
         */
        private fun Any.areItemsEqual(other: Any): Boolean {
            return when {
                this is FieldItem.CheckBox && other is FieldItem.CheckBox ->
                    option == other.option
                this is FieldItem.Input && other is FieldItem.Input ->
                    key == other.key && hint == other.hint
                this is FieldItem.OrderInput && other is FieldItem.OrderInput ->
                    key == other.key
                this is FieldItem.EmailInput && other is FieldItem.EmailInput ->
                    key == other.key
                this is FieldItem.PhoneInput && other is FieldItem.PhoneInput ->
                    key == other.key
                this is FieldItem.UserNameInput && other is FieldItem.UserNameInput ->
                    key == other.key
                this is FieldItem.ContactDataHeader && other is FieldItem.ContactDataHeader ->
                    true
                this is FieldItem.City && other is FieldItem.City ->
                    key == other.key
                this is FieldItem.Pickup && other is FieldItem.Pickup ->
                    selected == other.selected
                this is FieldItem.Model && other is FieldItem.Model ->
                    model == other.model
                this is FieldItem.Submit && other is FieldItem.Submit ->
                    true
                else -> false
            }
        }

        /**
         * Only the fields compared here cause a rebind. CheckBox compares only checked, Input
         * leaves out hint because identity covers it, and Submit compares only visible.
         */
        private fun Any.areContentsEqual(other: Any): Boolean {
            // Only the fields listed here trigger a rebind.
            return when {
                this is FieldItem.CheckBox && other is FieldItem.CheckBox ->
                    checked == other.checked
                this is FieldItem.Input && other is FieldItem.Input ->
                    value == other.value &&
                            hasError == other.hasError
                // Input compares only the hasError flag, but OrderInput and the other inputs
                // compare the error value itself, so a new error message on the same field also
                // causes a rebind.
                this is FieldItem.OrderInput && other is FieldItem.OrderInput ->
                    value == other.value &&
                            error == other.error
                this is FieldItem.EmailInput && other is FieldItem.EmailInput ->
                    value == other.value &&
                            enabled == other.enabled &&
                            error == other.error
                this is FieldItem.PhoneInput && other is FieldItem.PhoneInput ->
                    value == other.value &&
                            options == other.options &&
                            error == other.error
                this is FieldItem.UserNameInput && other is FieldItem.UserNameInput ->
                    value == other.value &&
                            error == other.error
                this is FieldItem.ContactDataHeader && other is FieldItem.ContactDataHeader ->
                    true
                // A City rebind happens when address or textRes changes. A rebind with textRes set
                // to R.string.error resets the locality picker in CityViewHolder.bind.
                this is FieldItem.City && other is FieldItem.City ->
                    address == other.address &&
                            textRes == other.textRes
                // Hints are part of the contents, so a change that touches only the hints still
                // reaches the payload bind, which swaps them in the existing dropdown adapter.
                this is FieldItem.Pickup && other is FieldItem.Pickup ->
                    hints == other.hints &&
                            value == other.value &&
                            enabled == other.enabled &&
                            error == other.error
                this is FieldItem.Model && other is FieldItem.Model ->
                    options == other.options &&
                            value == other.value &&
                            error == other.error
                this is FieldItem.Submit && other is FieldItem.Submit ->
                    visible == other.visible
                else -> false
            }
        }

        /**
         * Always returns a payload holding both items, so DiffUtil never rebinds a changed row
         * with an empty payload list.
         */
        private fun createPayload(oldItem: Any, newItem: Any): Any? {
            return DiffPayload(oldItem, newItem)
        }
    }

    /**
     * Text callbacks receive the live CharSequence from onTextChanged. Keyed callbacks pass the
     * item's key, or the name of its option, selected or model, so the receiver can tell rows of
     * the same kind apart.
     */
    interface Listener {
        fun onPickupChanged(key: String, text: CharSequence?)
        fun onCityClick()
        fun onUserNameChanged(text: CharSequence?)
        fun onCheckBoxChanged(key: String, checked: Boolean)
        fun onPhoneChanged(text: CharSequence?)
        fun onModelChanged(key: String, text: CharSequence?)
        fun onEmailChanged(text: CharSequence?)
        fun onSubmitClick()
        fun onAgreementClick()
        fun onInputChanged(key: String, text: CharSequence?)
        fun onOrderInputButtonClick()
        fun onOrderInputChanged(text: CharSequence?)
    }

    /**
     * The order number field accepts digits only, up to 10 characters, and the button next to it
     * reports through onOrderInputButtonClick.
     */
    inner class OrderInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView.findViewById<TextInputLayout>(R.id.orderInputLayout)
        private val inputEdit = itemView.findViewById<TextInputEditText>(R.id.orderInputEdit)
        private val actionButton = itemView.findViewById<Button>(R.id.actionButton)

        init {
            inputLayout.setHint(R.string.registration_order_input_hint)
            inputEdit.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                maxLines = 1
                // LengthFilter keeps only the part of the input that fits in 10 characters.
                filters = arrayOf(LengthFilter(10))
                // Limits typed characters to 0 through 9.
                keyListener = DigitsKeyListener.getInstance("0123456789")
                addTextChangedListener(object : TextWatcher {

                    // This also fires when bind calls setText, so programmatic updates reach the
                    // listener as well. The value check in bind keeps an unchanged value from
                    // being reported again.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.OrderInput>()?.let {
                            listener.onOrderInputChanged(s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }

            actionButton.setDebouncedClickListener { listener.onOrderInputButtonClick() }
        }

        /**
         * If the field shows "123" and the item value is "123", nothing is written. If the value
         * is "1234", the text is replaced, the listener sees "1234" through the watcher, and the
         * caret moves to position 4. Hint animation is turned off during setText so the floating
         * label jumps into place instead of animating on every rebind.
         */
        fun bind(item: FieldItem.OrderInput) {
            if (inputEdit.text?.toString() != item.value) {
                inputLayout.isHintAnimationEnabled = false
                inputEdit.setText(item.value)
                inputLayout.isHintAnimationEnabled = true
                inputEdit.setSelection((item.value.length))
            }

            // A null error clears the message and also disables the error view, which removes the
            // space the layout keeps for it.
            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }



    /**
     * Has no views of its own to update, and onBindViewHolder only calls bindItem on it.
     */
    inner class ContactDataHeaderViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * A single-line name field of up to 50 characters that starts each word with a capital letter.
     */
    inner class UserNameInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView.findViewById<TextInputLayout>(R.id.inputLayout)
        private val inputEdit = itemView.findViewById<TextInputEditText>(R.id.inputEdit)

        init {
            inputLayout.setHint(R.string.registration_user_name_input_hint)
            inputEdit.apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                maxLines = 1
                filters = arrayOf(LengthFilter(50))
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.UserNameInput>()?.let {
                            listener.onUserNameChanged(s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.UserNameInput) {
            val value = item.value

            if (inputEdit.text?.toString() != value) {
                inputLayout.isHintAnimationEnabled = false
                inputEdit.setText(value)
                inputLayout.isHintAnimationEnabled = true
                inputEdit.setSelection(value.length)
            }

            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The email field has no length limit or line limit here. Its enabled state is applied on
     * every bind, before the text.
     */
    inner class EmailInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView.findViewById<TextInputLayout>(R.id.inputLayout)
        private val inputEdit = itemView.findViewById<TextInputEditText>(R.id.inputEdit)

        init {
            inputLayout.setHint(R.string.registration_email_input_hint)
            inputEdit.apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.EmailInput>()?.let {
                            listener.onEmailChanged(s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.EmailInput) {
            val value = item.value
            // Set before the text comparison, so a disabled field still gets its value updated.
            inputEdit.isEnabled = item.enabled

            if (inputEdit.text?.toString() != value) {
                inputLayout.isHintAnimationEnabled = false
                inputEdit.setText(value)
                inputLayout.isHintAnimationEnabled = true
                inputEdit.setSelection(value.length)
            }

            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The phone field is an auto-complete view, so it can also show a dropdown of suggested
     * numbers.
     */
    inner class PhoneInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView.findViewById<TextInputLayout>(R.id.phoneInputLayout)
        private val dropDownInput = itemView.findViewById<MaterialAutoCompleteTextView>(R.id.phoneInput)

        init {
            inputLayout.setHint(R.string.registration_phone_input_hint)
            dropDownInput.apply {
                inputType = InputType.TYPE_CLASS_PHONE
                maxLines = 1
                filters = arrayOf(LengthFilter(50))
                // TextWatchers are called in the order they were added, so the formatter sees each
                // change before the reporting watcher below does.
                addTextChangedListener(PhoneFormatTextWatcher(dropDownInput))
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.PhoneInput>()?.let {
                            listener.onPhoneChanged(s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.PhoneInput) {
            val value = item.value

            if (dropDownInput.text?.toString() != value) {
                inputLayout.isHintAnimationEnabled = false
                dropDownInput.setText(value)
                inputLayout.isHintAnimationEnabled = true
                dropDownInput.setSelection(value.length)
            }

            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }

            val options = item.options

            // The dropdown adapter is only set when there is no adapter, or the current one is
            // empty, and options has at least one entry. For example, options [] on the first bind
            // sets nothing, [a, b] later creates the adapter, and a later [c] leaves [a, b] in
            // place.
            if (dropDownInput.adapter?.isEmpty != false && options.any()) {
                dropDownInput.setAdapter(
                    ArrayAdapter(
                        itemView.context,
                        android.R.layout.simple_dropdown_item_1line,
                        options
                    )
                )
            }
        }
    }

    /**
     * Tapping the locality view asks the listener to open the city choice; the chosen address
     * comes back in a new City item.
     */
    inner class CityViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val chooseLocality = itemView.findViewById<ChooseLocalityView>(R.id.chooseLocality)
        private val cityText = itemView.findViewById<TextView>(R.id.cityText)

        init {
            chooseLocality.setDebouncedClickListener { listener.onCityClick() }
        }

        /**
         * The address is pushed on every bind, and textRes then chooses between hiding the text,
         * resetting the picker or showing a message.
         */
        fun bind(item: FieldItem.City) {
            chooseLocality.setAddress(item.address)
            val textRes = item.textRes

            when {
                textRes == null -> cityText.isVisible = false
                // this error text is not shown; the locality picker is reset instead
                textRes == R.string.error -> {
                    cityText.isVisible = false
                    chooseLocality.reset()
                }
                else -> {
                    cityText.isVisible = true
                    cityText.setText(textRes)
                }
            }
        }
    }

    /**
     * The agreement text is built once per holder. The whole TextView is clickable, so a tap
     * anywhere on it calls onAgreementClick, not only a tap on the link part.
     */
    inner class SubmitViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val submitButton = itemView.findViewById<Button>(R.id.submitButton)
        private val agreementText = itemView.findViewById<TextView>(R.id.agreementText)

        init {
            submitButton.setDebouncedClickListener { listener.onSubmitClick() }

            // The two spans are appended before the agreement link string.
            val colorLink = SpannableBuilder()
                .append(itemView.context.getString(R.string.catalog_filter_by))
                .append(" ")
                .appendSpan(ForegroundColorSpan(itemView.context.resolveColor(R.color.color_orange)))
                .appendSpan(UnderlineSpan())
                .append(itemView.context.getString(R.string.registration_agreement_link))
                .build()

            agreementText.text = colorLink
            agreementText.setDebouncedClickListener { listener.onAgreementClick() }
        }

        fun bind(item: FieldItem.Submit) {
            // This runs on a full bind, such as when the row is first shown or recycled, and
            // whenever the visible flag changes.
            agreementText.isVisible = item.visible
        }
    }

    /**
     * A generic text field whose key and hint come from the item, so one holder type serves many
     * fields.
     */
    inner class InputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView.findViewById<TextInputLayout>(R.id.inputLayout)
        private val inputEdit = itemView.findViewById<TextInputEditText>(R.id.inputEdit)

        /**
         * Unlike the other input holders, no input type, length filter or fixed hint is set here.
         */
        init {
            inputEdit.apply {
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The key is read from the item at the time of the change, so a recycled
                        // holder reports under the key of the item it now shows.
                        item<FieldItem.Input>()?.let {
                            listener.onInputChanged(it.key, s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.Input) {
            // Set on every bind because a recycled holder may have shown a different key's field,
            // and the hint is part of Input's identity.
            inputLayout.setHint(item.hint)
            if (inputEdit.text?.toString() != item.value) {
                inputLayout.isHintAnimationEnabled = false
                inputEdit.setText(item.value)
                inputLayout.isHintAnimationEnabled = true
                inputEdit.setSelection(item.value.length)
            }

            // Input carries only a flag, so every error shows the same R.string.error message.
            if (item.hasError) {
                inputLayout.showError(R.string.error)
            } else {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The itemView is the MaterialCheckBox made by createCheckBox, so the cast matches the
     * CHECK_BOX branch of onCreateViewHolder.
     */
    inner class CheckBoxViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val checkBox = itemView as MaterialCheckBox

        init {
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                item<FieldItem.CheckBox>()?.let {
                    // Reports under the option's name, which is also the identity areItemsEqual
                    // uses for check box rows.
                    listener.onCheckBoxChanged(it.option.name, isChecked)
                }
            }
        }

        fun bind(item: FieldItem.CheckBox) {
            checkBox.text = item.option.title
            checkBox.isChecked = item.checked
        }
    }

    /**
     * The inflated root is itself the TextInputLayout, and the dropdown inside it reports each
     * edit under the name of the selected value.
     */
    inner class PickupViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView as TextInputLayout
        private val dropDownInput = itemView.findViewById<AutoCompleteTextView>(R.id.dropDownInput)

        init {
            dropDownInput.apply {
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.Pickup>()?.also {
                            listener.onPickupChanged(it.selected.name, s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.Pickup) {
            // The name's hash becomes the layout's view id and the dropdown's anchor, so the popup
            // opens under the whole layout. Both are rewritten only when the selected name
            // changes.
            val fieldKey = item.selected.name.hashCode()

            if (inputLayout.id != fieldKey) {
                inputLayout.id = fieldKey
                dropDownInput.setDropDownAnchor(fieldKey)
            }

            inputLayout.isEnabled = item.enabled
            inputLayout.hint = item.selected.title
            val value = item.value

            if (dropDownInput.text?.toString() != value) {
                inputLayout.isHintAnimationEnabled = false
                dropDownInput.setText(value)
                inputLayout.isHintAnimationEnabled = true
                // value can be null here; in that case the caret goes to position 0.
                dropDownInput.setSelection(value?.length ?: 0)
            }

            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }

            // There are three cases. If a non-empty adapter exists, the hints are replaced only
            // while value is blank, so typed text keeps its current list. If there are no hints
            // and no non-empty adapter, no new adapter is made. Otherwise a new FilterArrayAdapter
            // is built from the hints. For example, hints [X, Y] on the first bind create the
            // adapter. A later [Z] with value "" swaps it to [Z], but with value "abc" the list
            // stays [X, Y].
            val adapter = dropDownInput.adapter as? FilterArrayAdapter<String>

            if (adapter?.isEmpty == false || item.hints.isEmpty()) {
                if (adapter != null && value.isNullOrBlank()) {
                    setHints(item.hints)
                }
            } else {
                val arrayAdapter =
                    FilterArrayAdapter(itemView.context, android.R.layout.simple_dropdown_item_1line, item.hints)
                // clear and addAll in setHints are followed by their own notifyDataSetChanged
                // call.
                arrayAdapter.setNotifyOnChange(false)
                dropDownInput.setAdapter(arrayAdapter)
            }
        }

        /**
         * Does nothing unless the current adapter is a FilterArrayAdapter. It is called both from
         * bind and from the payload bind when the hints differ.
         */
        fun setHints(hints: List<String>) {
            (dropDownInput.adapter as? FilterArrayAdapter<String>)?.run {
                clear()
                addAll(hints)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Works like PickupViewHolder, except that the view id, anchor and adapter are rewritten on
     * every bind, so changed options always appear in the dropdown.
     */
    inner class ModelViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val inputLayout = itemView as TextInputLayout
        private val dropDownInput = itemView.findViewById<AutoCompleteTextView>(R.id.dropDownInput)

        init {
            dropDownInput.apply {
                addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item<FieldItem.Model>()?.also {
                            listener.onModelChanged(it.model.name, s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })
            }
        }

        fun bind(item: FieldItem.Model) {
            // The hash of the model's name serves as the layout id and drop-down anchor, just as
            // in PickupViewHolder.bind.
            val fieldKey = item.model.name.hashCode()
            inputLayout.id = fieldKey
            dropDownInput.setDropDownAnchor(fieldKey)
            inputLayout.hint = item.model.title
            val value = item.value

            if (dropDownInput.text?.toString() != value) {
                inputLayout.isHintAnimationEnabled = false
                dropDownInput.setText(value)
                inputLayout.isHintAnimationEnabled = true
                dropDownInput.setSelection(value?.length ?: 0)
            }

            item.error?.also { inputLayout.showError(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
            // A new ArrayAdapter is built from item.options on every bind, replacing whatever list
            // the dropdown held before.
            dropDownInput.setAdapter(
                ArrayAdapter(
                    itemView.context,
                    android.R.layout.simple_dropdown_item_1line,
                    item.options
                )
            )
        }
    }
}

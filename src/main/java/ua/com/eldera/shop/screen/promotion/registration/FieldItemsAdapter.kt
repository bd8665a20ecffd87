/*
 * Renders a promotion registration form as a RecyclerView list in which each FieldItem variant
 * gets its own view holder. The view type is the ordinal of the item's Type, and
 * onCreateViewHolder and onBindViewHolder both rely on that mapping to pair items with holders.
 * Holders push user edits out through FieldItemsListener, using the field name for the dynamic
 * fields. Their bind methods write model values back into the views only when they differ from
 * what is on screen. FieldItemDiffCallback decides which rows are the same field and whether they
 * changed, and its payloads carry the old and new item so pickup hints can be refreshed in place.
 */
package ua.com.eldera.shop.screen.promotion.registration

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.ui.adapter.itemnew.ChangePayloads
import ua.com.eldera.shop.ui.adapter.itemnew.ItemChangePayload
import ua.com.eldera.shop.ui.portal.BaseRecyclerAdapter
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.HintArrayAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.utils.exts.dp
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import ua.com.eldera.shop.utils.exts.view.showError

/**
 * Builds one holder per row type and forwards all user interaction to the listener passed in, so
 * this adapter keeps no form state of its own beyond what the views hold.
 */
class FieldItemsAdapter(private val listener: FieldItemsListener) : BaseRecyclerAdapter<FieldItem>(FieldItemDiffCallback()) {

    /**
     * Builds the check box row in code rather than inflating it. The dp_16 dimension is used for
     * both the top margin and the left padding, while the left margin of -5dp pulls the box past
     * the parent's edge.
     */
    private fun createCheckBox(parent: ViewGroup): View {
        return MaterialCheckBox(parent.context).apply {
            val paddingOffset = resources.getDimensionPixelOffset(R.dimen.dp_16)
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    (-5).dp,
                    paddingOffset,
                    0,
                    0
                )
            }
            // getDimension already returns scaled pixels, so the size is applied with
            // COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
            val size = resources.getDimension(R.dimen.sp_16)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            setPadding(paddingOffset, 0, 0, 0)
        }
    }

    /**
     * Dispatches on the item's class and casts the holder to match. This works only because
     * getItemViewType and onCreateViewHolder give each class its own holder type; a mismatch would
     * throw ClassCastException.
     */
    override fun onBindViewHolder(holder: PortalViewHolder<*>, position: Int) {
        when (val item = getItem(position)) {
            is FieldItem.OrderInput -> (holder as OrderInputViewHolder).bind(item)
            is FieldItem.ContactDataHeader -> (holder as ContactHeaderViewHolder).bindItem(item)
            is FieldItem.UserNameInput -> (holder as UserNameViewHolder).bind(item)
            is FieldItem.EmailInput -> (holder as EmailViewHolder).bind(item)
            is FieldItem.PhoneInput -> (holder as PhoneViewHolder).bind(item)
            is FieldItem.City -> (holder as CityViewHolder).bind(item)
            is FieldItem.Input -> (holder as InputViewHolder).bind(item)
            is FieldItem.CheckBox2 -> (holder as CheckBoxViewHolder).bind(item)
            is FieldItem.Pickup2 -> (holder as PickupViewHolder).bind(item)
            is FieldItem.Model -> (holder as ModelViewHolder).bind(item)
            is FieldItem.Submit -> (holder as SubmitViewHolder).bind(item)
        }
    }

    /**
     * Runs when the diff callback reports changed content. If a pickup row's hint list changed,
     * the existing dropdown adapter is refilled in place before the base adapter handles the
     * payloads.
     */
    override fun onBindViewHolder(holder: PortalViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        val changePayload = ChangePayloads.extract<FieldItem>(payloads)
        val oldItem = changePayload?.oldItem
        val newItem = changePayload?.newItem
        // The pickup holder's own bind refreshes hints only when nothing is chosen, so this path
        // is what updates hints for a row that already has a selection.
        if (oldItem is FieldItem.Pickup2 && newItem is FieldItem.Pickup2 && oldItem.pickupsHints != newItem.pickupsHints) {
            (holder as PickupViewHolder).updateHints(newItem.pickupsHints)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Turns the ordinal from getItemViewType back into a Type. The when covers every constant, so
     * adding a Type requires a new branch here. Three types share the generic input layout and two
     * share the spinner layout, so their holders look views up by the same ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortalViewHolder<*> {
        return when (FieldItem.Type.values()[viewType]) {
            FieldItem.Type.ORDER_INPUT -> OrderInputViewHolder(parent.inflate(R.layout.item_promotion_registration_order_input))
            FieldItem.Type.CONTACT_DATA_HEADER -> ContactHeaderViewHolder(parent.inflate(R.layout.item_promotion_registration_contact_data_header))
            FieldItem.Type.USER_NAME_INPUT -> UserNameViewHolder(parent.inflate(R.layout.item_promotion_registration_input))
            FieldItem.Type.EMAIL_INPUT -> EmailViewHolder(parent.inflate(R.layout.item_promotion_registration_input))
            FieldItem.Type.PHONE_INPUT -> PhoneViewHolder(parent.inflate(R.layout.item_promotion_registration_phone))
            FieldItem.Type.CITY -> CityViewHolder(parent.inflate(R.layout.item_promotion_registration_city))
            FieldItem.Type.INPUT -> InputViewHolder(parent.inflate(R.layout.item_promotion_registration_input))
            FieldItem.Type.CHECK_BOX -> CheckBoxViewHolder(createCheckBox(parent))
            FieldItem.Type.PICKUP -> PickupViewHolder(parent.inflate(R.layout.item_promotion_registration_spinner))
            FieldItem.Type.MODEL -> ModelViewHolder(parent.inflate(R.layout.item_promotion_registration_spinner))
            FieldItem.Type.SUBMIT -> SubmitViewHolder(parent.inflate(R.layout.item_promotion_registration_submit))
        }
    }

    /**
     * Only the ordinal is used, so the enum's order can change without breaking anything, as long
     * as both sides read it from the same enum.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    /**
     * Generic text field for dynamic fields, reported back under the item's fieldName.
     */
    inner class InputViewHolder(itemView: View) : PortalViewHolder<FieldItem.Input>(itemView) {
        private val textInput: TextInputLayout = itemView.findViewById(ViewIds.vInputTextInput)
        private val editText: TextInputEditText = itemView.findViewById(ViewIds.vInput)

        init {
            // The watcher is registered once per holder and reads currentItem() when it fires, so
            // a recycled holder reports under the field it is bound to now. Before the first bind
            // there is no item, and nothing is reported.
            editText.doOnTextChanged { text, _, _, _ ->
                currentItem()?.let {
                    listener.inputChanged(it.fieldName, text)
                }
            }
        }

        fun bind(item: FieldItem.Input) {
            textInput.setHint(item.title)
            // setText fires the watcher above and resets the cursor. Skipping it when the text
            // already matches keeps typing from looping back through the listener. Hint animation
            // is switched off for the swap so the floating hint moves without animating, and the
            // cursor is placed at the end.
            if (editText.text?.toString() != item.value) {
                textInput.isHintAnimationEnabled = false
                editText.setText(item.value)
                textInput.isHintAnimationEnabled = true
                editText.setSelection(item.value.length)
            }
            // This variant carries only a flag, so it always shows the fixed required-field
            // message. Clearing also turns error support off on the layout.
            if (item.isError) {
                textInput.showError(R.string.required_field)
            } else {
                textInput.clearError()
                textInput.isErrorEnabled = false
            }
        }
    }

    inner class ContactHeaderViewHolder(itemView: View) : PortalViewHolder<FieldItem.ContactDataHeader>(itemView)

    /**
     * Order number field restricted to digits and at most 10 characters.
     */
    inner class OrderInputViewHolder(itemView: View) : PortalViewHolder<FieldItem.OrderInput>(itemView) {
        private val textInput: TextInputLayout = itemView.findViewById(ViewIds.vOrderNumberTextInput)
        private val editText: TextInputEditText = itemView.findViewById(ViewIds.vOrderNumber)
        private val pickButton: Button = itemView.findViewById(ViewIds.vPickFromOrders)

        init {
            textInput.setHint(R.string.promotion_registration_order_number)
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.maxLines = 1
            editText.filters = arrayOf(InputFilter.LengthFilter(10))
            // The key listener limits accepted characters to digits, on top of the numeric input
            // type set above.
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
            editText.doOnTextChanged { text, _, _, _ ->
                if (currentItem() != null) {
                    // Unlike the dynamic fields, no field name is passed, because there is only
                    // one order number field.
                    listener.orderNumberChanged(text)
                }
            }
            pickButton.onDebouncedClick { listener.onPickFromOrdersClick() }
        }

        fun bind(item: FieldItem.OrderInput) {
            if (editText.text?.toString() != item.value) {
                textInput.isHintAnimationEnabled = false
                editText.setText(item.value)
                textInput.isHintAnimationEnabled = true
                editText.setSelection(item.value.length)
            }
            // A null errorRes means no error. Any other resource id is shown as the error text.
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
        }
    }

    /**
     * Name field that capitalises each word and caps input at 50 characters.
     */
    inner class UserNameViewHolder(itemView: View) : PortalViewHolder<FieldItem.UserNameInput>(itemView) {
        private val textInput: TextInputLayout = itemView.findViewById(ViewIds.vInputTextInput)
        private val editText: TextInputEditText = itemView.findViewById(ViewIds.vInput)

        init {
            textInput.setHint(R.string.common_first_and_last_name)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            editText.maxLines = 1
            editText.filters = arrayOf(InputFilter.LengthFilter(50))
            editText.doOnTextChanged { text, _, _, _ ->
                if (currentItem() != null) {
                    listener.userNameChanged(text)
                }
            }
        }

        fun bind(item: FieldItem.UserNameInput) {
            if (editText.text?.toString() != item.value) {
                textInput.isHintAnimationEnabled = false
                editText.setText(item.value)
                textInput.isHintAnimationEnabled = true
                editText.setSelection(item.value.length)
            }
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
        }
    }

    /**
     * Email field whose editability is driven by the item.
     */
    inner class EmailViewHolder(itemView: View) : PortalViewHolder<FieldItem.EmailInput>(itemView) {
        private val textInput: TextInputLayout = itemView.findViewById(ViewIds.vInputTextInput)
        private val editText: TextInputEditText = itemView.findViewById(ViewIds.vInput)

        init {
            textInput.setHint(R.string.common_email)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            editText.doOnTextChanged { text, _, _, _ ->
                if (currentItem() != null) {
                    listener.emailChanged(text)
                }
            }
        }

        fun bind(item: FieldItem.EmailInput) {
            val value = item.value
            // Enabled state is applied on every bind, before the text, so a recycled holder does
            // not keep the previous row's state.
            editText.isEnabled = item.isEnabled
            if (editText.text?.toString() != value) {
                textInput.isHintAnimationEnabled = false
                editText.setText(value)
                textInput.isHintAnimationEnabled = true
                editText.setSelection(value.length)
            }
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
        }
    }

    /**
     * Phone field with a 17 character cap, a formatting watcher and a suggestion dropdown.
     */
    inner class PhoneViewHolder(itemView: View) : PortalViewHolder<FieldItem.PhoneInput>(itemView) {
        private val textInput: TextInputLayout = itemView.findViewById(ViewIds.vPhoneTextInput)
        private val editText: MaterialAutoCompleteTextView = itemView.findViewById(ViewIds.vPhone)

        init {
            textInput.setHint(R.string.common_phone)
            editText.inputType = InputType.TYPE_CLASS_PHONE
            editText.maxLines = 1
            editText.filters = arrayOf(InputFilter.LengthFilter(17))
            // The mask watcher is added before the change callback, so it is the first of the two
            // registered watchers.
            editText.addTextChangedListener(PhoneMaskWatcher(editText))
            editText.doOnTextChanged { text, _, _, _ ->
                if (currentItem() != null) {
                    listener.phoneChanged(text)
                }
            }
        }

        fun bind(item: FieldItem.PhoneInput) {
            val value = item.value
            if (editText.text?.toString() != value) {
                textInput.isHintAnimationEnabled = false
                editText.setText(value)
                textInput.isHintAnimationEnabled = true
                editText.setSelection(value.length)
            }
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
            // A suggestion adapter is attached only when the view has none, or an empty one, and
            // the item has hints. Once a non-empty adapter is attached, later hint lists from bind
            // are not applied here.
            val hints = item.hints
            val adapter = editText.adapter
            if ((adapter == null || adapter.isEmpty) && hints.isNotEmpty()) {
                editText.setAdapter(ArrayAdapter(ctx(), android.R.layout.simple_dropdown_item_1line, hints))
            }
        }
    }

    /**
     * City chooser row. Its error is shown either as a stroke on the chooser or as a separate text
     * line.
     */
    inner class CityViewHolder(itemView: View) : PortalViewHolder<FieldItem.City>(itemView) {
        private val chooseCity: ChooseLocalityView = itemView.findViewById(ViewIds.vChooseCity)
        private val errorView: TextView = itemView.findViewById(ViewIds.vError)

        init {
            chooseCity.onDebouncedClick { listener.onChooseCityClick() }
        }

        fun bind(item: FieldItem.City) {
            chooseCity.showLocality(item.address)
            // null hides the text line. The required-field message becomes a stroke on the chooser
            // with the text hidden. Any other resource is shown as visible text under the chooser.
            when (val errorRes = item.errorRes) {
                null -> errorView.visibility = View.GONE
                R.string.required_field -> chooseCity.run {
                    errorView.visibility = View.GONE
                    showErrorStroke()
                }

                else -> errorView.run {
                    visibility = View.VISIBLE
                    setText(errorRes)
                }
            }
        }
    }

    /**
     * Pickup dropdown. The inflated spinner layout's root must itself be a TextInputLayout,
     * because itemView is cast directly.
     */
    inner class PickupViewHolder(itemView: View) : PortalViewHolder<FieldItem.Pickup2>(itemView) {
        private val textInput: TextInputLayout = itemView as TextInputLayout
        private val autoComplete: AutoCompleteTextView = itemView.findViewById(ViewIds.vAutoComplete)

        init {
            autoComplete.doOnTextChanged { text, _, _, _ ->
                currentItem()?.let {
                    // Reports under it.field.name, so several pickup rows can coexist and be told
                    // apart.
                    listener.pickupChanged(it.field.name, text)
                }
            }
        }

        fun bind(item: FieldItem.Pickup2) {
            // Pickup and model rows inflate the same layout, so their views share ids.
            // AutoCompleteTextView finds its dropdown anchor by id from the root view, so each row
            // gets an id derived from the field name's hash, and the anchor points at its own
            // layout. The id is rewritten only when the bound field changes.
            item.field.name.hashCode().let {
                if (textInput.id != it) {
                    textInput.id = it
                    autoComplete.dropDownAnchor = it
                }
            }
            textInput.isEnabled = item.isEnabled
            textInput.setHint(item.field.title)
            val chosenPickupTitle = item.chosenPickupTitle
            // A null chosen title clears the text, and the cursor goes to position 0.
            if (autoComplete.text?.toString() != chosenPickupTitle) {
                textInput.isHintAnimationEnabled = false
                autoComplete.setText(chosenPickupTitle)
                textInput.isHintAnimationEnabled = true
                autoComplete.setSelection(chosenPickupTitle?.length ?: 0)
            }
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
            // Worked case: with no adapter yet and hints ["A","B"], a new adapter is attached. On
            // a later bind where the adapter exists and the chosen title is "" or blank, the hints
            // are refilled. When a title is chosen, bind leaves the hints alone and the payload
            // path handles changes.
            val hints = item.pickupsHints
            val adapter = autoComplete.adapter as? HintArrayAdapter<*>
            if ((adapter == null || adapter.isEmpty) && hints.isNotEmpty()) {
                HintArrayAdapter(ctx(), android.R.layout.simple_dropdown_item_1line, hints).run {
                    // Automatic notification is turned off, so updateHints' clear and addAll do
                    // not each refresh the dropdown; updateHints notifies once at the end instead.
                    setNotifyOnChange(false)
                    autoComplete.setAdapter(this)
                }
            } else if (adapter != null && chosenPickupTitle.isNullOrBlank()) {
                updateHints(hints)
            }
        }

        /**
         * Replaces the adapter's contents with the given list. Nothing happens if the attached
         * adapter is not a HintArrayAdapter, including when none is attached yet.
         */
        fun updateHints(hints: List<String>) {
            (autoComplete.adapter as? HintArrayAdapter<String>)?.run {
                clear()
                addAll(hints)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Offer model dropdown built on the shared spinner layout. Unlike the pickup row, it has no
     * enabled state.
     */
    inner class ModelViewHolder(itemView: View) : PortalViewHolder<FieldItem.Model>(itemView) {
        private val textInput: TextInputLayout = itemView as TextInputLayout
        private val autoComplete: AutoCompleteTextView = itemView.findViewById(ViewIds.vAutoComplete)

        init {
            autoComplete.doOnTextChanged { text, _, _, _ ->
                currentItem()?.let {
                    listener.modelChanged(it.field.name, text)
                }
            }
        }

        fun bind(item: FieldItem.Model) {
            // Sets the hash-based id and anchor on every bind, for the same shared-id reason as
            // the pickup row.
            item.field.name.hashCode().let {
                textInput.id = it
                autoComplete.dropDownAnchor = it
            }
            textInput.setHint(item.field.title)
            val chosenPickupTitle = item.chosenOfferTitle
            if (autoComplete.text?.toString() != chosenPickupTitle) {
                textInput.isHintAnimationEnabled = false
                autoComplete.setText(chosenPickupTitle)
                textInput.isHintAnimationEnabled = true
                autoComplete.setSelection(chosenPickupTitle?.length ?: 0)
            }
            when (val errorRes = item.errorRes) {
                null -> {
                    textInput.clearError()
                    textInput.isErrorEnabled = false
                }

                else -> textInput.showError(errorRes)
            }
            // Hints are attached once, like the phone field. Later changes to offersHints are not
            // pushed into an existing non-empty adapter.
            val adapter = autoComplete.adapter
            if ((adapter == null || adapter.isEmpty) && item.offersHints.isNotEmpty()) {
                autoComplete.setAdapter(HintArrayAdapter(ctx(), android.R.layout.simple_dropdown_item_1line, item.offersHints))
            }
        }
    }

    /**
     * The view is the MaterialCheckBox built by createCheckBox, and state changes are reported
     * under the field's name.
     */
    inner class CheckBoxViewHolder(itemView: View) : PortalViewHolder<FieldItem.CheckBox2>(itemView) {
        private val checkBox: MaterialCheckBox = itemView as MaterialCheckBox

        init {
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                currentItem()?.let {
                    listener.checkBoxChanged(it.field.name, isChecked)
                }
            }
        }

        fun bind(item: FieldItem.CheckBox2) {
            checkBox.text = item.field.title
            // CompoundButton calls its listener only when the state actually changes, so this
            // notifies the listener only when the bound value differs from what is shown.
            checkBox.isChecked = item.isChecked
        }
    }

    /**
     * Register button plus the rules text, with both clicks debounced.
     */
    inner class SubmitViewHolder(itemView: View) : PortalViewHolder<FieldItem.Submit>(itemView) {
        private val registerButton: Button = itemView.findViewById(ViewIds.vRegister)
        private val rulesView: TextView = itemView.findViewById(ViewIds.vRules)

        init {
            registerButton.onDebouncedClick { listener.onRegisterClick() }
            val green = ctx().color(R.color.rozetka_green)
            // The rules text is built once per holder, from an intro string, a space and a
            // coloured, underlined ending. It does not depend on the item, so bind only toggles
            // its visibility.
            rulesView.text = SpannableBuilder()
                .append(ctx().getString(R.string.common_register_agreement_intro))
                .append(" ")
                .appendSpan(ForegroundColorSpan(green))
                .appendSpan(UnderlineSpan())
                .append(ctx().getString(R.string.promotion_registration_register_rules_ending))
                .build()
            rulesView.onDebouncedClick { listener.onRulesClick() }
        }

        fun bind(item: FieldItem.Submit) {
            rulesView.visibility = if (item.showRules) View.VISIBLE else View.GONE
        }
    }

    /**
     * Tells DiffUtil which old and new rows are the same field, and whether a row's shown content
     * changed.
     */
    class FieldItemDiffCallback : DiffUtil.ItemCallback<FieldItem>() {
        override fun areItemsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            // Rows of different classes are never the same. Most rows match on their field. Input
            // matches on fieldName and title together, so a changed title counts as a removal plus
            // an insertion. The header and submit rows are treated as single rows.
            return when {
                oldItem is FieldItem.CheckBox2 && newItem is FieldItem.CheckBox2 -> oldItem.field == newItem.field
                oldItem is FieldItem.Input && newItem is FieldItem.Input -> oldItem.fieldName == newItem.fieldName && oldItem.title == newItem.title
                oldItem is FieldItem.OrderInput && newItem is FieldItem.OrderInput -> oldItem.field == newItem.field
                oldItem is FieldItem.EmailInput && newItem is FieldItem.EmailInput -> oldItem.field == newItem.field
                oldItem is FieldItem.PhoneInput && newItem is FieldItem.PhoneInput -> oldItem.field == newItem.field
                oldItem is FieldItem.UserNameInput && newItem is FieldItem.UserNameInput -> oldItem.field == newItem.field
                oldItem is FieldItem.ContactDataHeader && newItem is FieldItem.ContactDataHeader -> true
                oldItem is FieldItem.City && newItem is FieldItem.City -> oldItem.field == newItem.field
                oldItem is FieldItem.Pickup2 && newItem is FieldItem.Pickup2 -> oldItem.field == newItem.field
                oldItem is FieldItem.Model && newItem is FieldItem.Model -> oldItem.field == newItem.field
                oldItem is FieldItem.Submit && newItem is FieldItem.Submit -> true
                else -> false
            }
        }

        /**
         * Only the listed properties count, so any other change goes unnoticed. For example, a
         * check box whose title changes but whose checked state does not is not rebound.
         */
        override fun areContentsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            return when {
                oldItem is FieldItem.CheckBox2 && newItem is FieldItem.CheckBox2 -> oldItem.isChecked == newItem.isChecked
                oldItem is FieldItem.Input && newItem is FieldItem.Input -> oldItem.value == newItem.value && oldItem.isError == newItem.isError
                oldItem is FieldItem.OrderInput && newItem is FieldItem.OrderInput -> oldItem.value == newItem.value && oldItem.errorRes == newItem.errorRes
                oldItem is FieldItem.EmailInput && newItem is FieldItem.EmailInput -> oldItem.value == newItem.value &&
                    oldItem.isEnabled == newItem.isEnabled &&
                    oldItem.errorRes == newItem.errorRes
                oldItem is FieldItem.PhoneInput && newItem is FieldItem.PhoneInput ->
                    oldItem.value == newItem.value &&
                        oldItem.hints == newItem.hints &&
                        oldItem.errorRes == newItem.errorRes
                oldItem is FieldItem.UserNameInput && newItem is FieldItem.UserNameInput -> oldItem.value == newItem.value &&
                    oldItem.errorRes == newItem.errorRes
                oldItem is FieldItem.ContactDataHeader && newItem is FieldItem.ContactDataHeader -> true
                oldItem is FieldItem.City && newItem is FieldItem.City -> oldItem.address == newItem.address && oldItem.errorRes == newItem.errorRes
                // Example: a pickup row with the same field but a new pickupsHints list is the
                // same item with different contents. That produces a payload, and the payload bind
                // refills the dropdown.
                oldItem is FieldItem.Pickup2 && newItem is FieldItem.Pickup2 -> {
                    oldItem.pickupsHints == newItem.pickupsHints &&
                        oldItem.chosenPickupTitle == newItem.chosenPickupTitle &&
                        oldItem.isEnabled == newItem.isEnabled &&
                        oldItem.errorRes == newItem.errorRes
                }

                oldItem is FieldItem.Model && newItem is FieldItem.Model -> oldItem.offersHints == newItem.offersHints &&
                    oldItem.chosenOfferTitle == newItem.chosenOfferTitle &&
                    oldItem.errorRes == newItem.errorRes
                oldItem is FieldItem.Submit && newItem is FieldItem.Submit -> true
                else -> false
            }
        }

        /**
         * Carries both versions so the payload bind can compare them. Here only pickup hints are
         * compared that way.
         */
        override fun getChangePayload(oldItem: FieldItem, newItem: FieldItem): ItemChangePayload<FieldItem> {
            return ItemChangePayload(oldItem, newItem)
        }
    }

    /**
     * Receives every edit and click from the form. Text arrives as the raw, possibly null
     * CharSequence from the view. Fields that can appear several times pass their field name,
     * while the single fixed fields have their own methods.
     */
    interface FieldItemsListener {

        fun onPickFromOrdersClick()

        fun orderNumberChanged(text: CharSequence?)

        fun userNameChanged(text: CharSequence?)

        fun emailChanged(text: CharSequence?)

        fun phoneChanged(text: CharSequence?)

        fun onChooseCityClick()

        fun modelChanged(fieldName: String, text: CharSequence?)

        fun inputChanged(fieldName: String, text: CharSequence?)

        fun checkBoxChanged(fieldName: String, isChecked: Boolean)

        fun pickupChanged(fieldName: String, text: CharSequence?)

        fun onRegisterClick()

        fun onRulesClick()
    }
}

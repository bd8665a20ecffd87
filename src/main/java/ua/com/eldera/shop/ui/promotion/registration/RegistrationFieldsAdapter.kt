/*
 * Shows a registration form as a RecyclerView list, with one row for each field item: order
 * number, contact header, name, email, phone, locality, generic inputs, check boxes, pickup and
 * model pickers, and a submit row. getItemViewType turns each item's type into its ordinal, and
 * onCreateViewHolder turns that ordinal back into the matching holder and layout. Each holder
 * wires its text watchers and click handlers once in init and forwards every user change to
 * FieldListener. The bind methods then push item values back into the views, writing text only
 * when it differs from what is already shown. FieldDiffCallback decides row identity and content,
 * and the Change payload it returns lets the payload bind refresh pickup hints in place.
 */
package ua.com.eldera.shop.ui.promotion.registration

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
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
import androidx.recyclerview.widget.DiffUtil
import app.ui.ext.clearError
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import app.ui.views.SpannedTextBuilder
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.Change
import ua.com.eldera.shop.ui.base.adapter.FilterableArrayAdapter
import ua.com.eldera.shop.ui.base.adapter.findChange
import ua.com.eldera.shop.ui.portal.ItemListAdapter
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.CheckBoxItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.EmailItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.HeaderItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.InputItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.LocalityItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.ModelItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.OrderInputItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.PhoneItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.PickupItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.SubmitItem
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.Type
import ua.com.eldera.shop.ui.promotion.registration.FieldItem.UserNameItem
import ua.com.eldera.shop.ui.view.ChooseLocalityView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorCompat

/**
 * User edits are not written into the items here; they go to listener, and the views change again
 * only when a new item list is bound. Bind methods compare before they write so that rebinding the
 * values a user just typed leaves the cursor and the watchers alone.
 */
class RegistrationFieldsAdapter(private val listener: FieldListener) :
    ItemListAdapter<FieldItem>(FieldDiffCallback()) {

    /**
     * Each branch casts the holder to the class onCreateViewHolder built for that item's type. An
     * item whose type does not match its class would therefore fail the cast, and items of any
     * other class bind nothing.
     */
    override fun onBindViewHolder(holder: ItemListAdapter<FieldItem>.ItemViewHolder, position: Int) {
        when (val field = getItem(position)) {
            is OrderInputItem -> (holder as OrderInputHolder).bindOrderInputItem(field)
            is HeaderItem -> (holder as HeaderHolder).bind(field)
            is UserNameItem -> (holder as UserNameHolder).bindUserNameItem(field)
            is EmailItem -> (holder as EmailHolder).bindEmailItem(field)
            is PhoneItem -> (holder as PhoneHolder).bindPhoneItem(field)
            is LocalityItem -> (holder as LocalityHolder).bindLocalityItem(field)
            is InputItem -> (holder as InputHolder).bindInputItem(field)
            is CheckBoxItem -> (holder as CheckBoxHolder).bindCheckBoxItem(field)
            is PickupItem -> (holder as PickupHolder).bindPickupItem(field)
            is ModelItem -> (holder as ModelHolder).bindModelItem(field)
            is SubmitItem -> (holder as SubmitHolder).bindSubmitItem(field)
            else -> Unit
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemListAdapter<FieldItem>.ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload is the Change from FieldDiffCallback.getChangePayload. With no such
        // payload, both items are null and the pickup check is skipped.
        val change = payloads.filterIsInstance<Change>().findChange()
        // findChange may return null, so both casts are nullable; a non-null Change whose data is
        // not a FieldItem would throw here.
        val oldData = change?.oldData as FieldItem?
        val newData = change?.newData as FieldItem?

        if (oldData is PickupItem && newData is PickupItem) {
            val oldList = oldData.pickupsHints
            val newList = newData.pickupsHints
            // Only the dropdown contents of the existing adapter are replaced, and equal lists
            // skip the clear and refill; for example, an old list of two pickups and a new list
            // holding the same two strings in the same order leave the adapter untouched.
            if (oldList != newList) (holder as PickupHolder).updateHints(newData.pickupsHints)
        }

        // The base class still gets the same payloads after the pickup hints are handled.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter<FieldItem>.ItemViewHolder {
        // viewType is always an ordinal produced by getItemViewType, so indexing values() maps it
        // back to the same Type; an index outside the enum would throw.
        return when (Type.values()[viewType]) {
            Type.ORDER_INPUT -> OrderInputHolder(parent.inflateView(R.layout.order_registration_order_input_item))
            Type.CONTACT_DATA_HEADER -> HeaderHolder(parent.inflateView(R.layout.order_registration_header_item))
            Type.USER_NAME_INPUT -> UserNameHolder(parent.inflateView(R.layout.text_input_edit_field_layout))
            Type.EMAIL_INPUT -> EmailHolder(parent.inflateView(R.layout.text_input_edit_field_layout))
            Type.PHONE_INPUT -> PhoneHolder(parent.inflateView(R.layout.text_input_auto_complete_field_layout))
            Type.CITY -> LocalityHolder(parent.inflateView(R.layout.order_registration_city_layout))
            Type.INPUT -> InputHolder(parent.inflateView(R.layout.text_input_edit_field_layout))
            // Check boxes have no layout file; the view is built in code and CheckBoxHolder casts
            // itemView straight back to MaterialCheckBox.
            Type.CHECK_BOX -> CheckBoxHolder(parent.createCheckBox())
            Type.PICKUP -> PickupHolder(parent.inflateView(R.layout.auto_complete_field_layout))
            Type.MODEL -> ModelHolder(parent.inflateView(R.layout.auto_complete_field_layout))
            Type.SUBMIT -> SubmitHolder(parent.inflateView(R.layout.order_registration_submit_and_rules_item))
        }
    }

    /**
     * The same margin_medium dimension serves as the top margin and the start padding, while the
     * start margin is a negative 5 dp that pulls the box slightly left. Text size is applied in
     * raw pixels because getDimension already returns pixels.
     */
    private fun ViewGroup.createCheckBox(): View {
        return MaterialCheckBox(context).apply {
            val padding = resources.getDimensionPixelOffset(R.dimen.margin_medium)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins((-5).dpToPx(), padding, 0, 0)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small))
            setPadding(padding, 0, 0, 0)
        }
    }

    /**
     * The ordinal is the view type, so adding, removing or reordering Type constants changes which
     * holder each value maps to in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    /**
     * Callbacks that take a name receive the field name of the bound item, so one implementation
     * can serve many rows of the same kind. onOrderInputChanged is fed by a text watcher like the
     * methods in the first region.
     */
    interface FieldListener {
        // region Text watchers

        fun onPickupChanged(name: String, text: CharSequence?)

        fun onModelChanged(name: String, text: CharSequence?)

        fun onEmailChanged(text: CharSequence?)

        fun onInputChanged(name: String, text: CharSequence?)

        fun onPhoneChanged(text: CharSequence?)

        fun onUserNameChanged(text: CharSequence?)

        // endregion

        fun onOrderInputChanged(text: CharSequence?)

        // region Click

        fun onCheckBoxChanged(name: String, checked: Boolean)

        fun onLocalityClick()

        fun onOrderButtonClick()

        fun onSubmitClick()

        fun onLinkClick()

        // endregion
    }

    /**
     * The layout holds the order number input and a button beside it.
     */
    inner class OrderInputHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.orderInputLayout)
        private val inputEdit: TextInputEditText = itemView.findViewById(R.id.orderInputEdit)
        private val button: Button = itemView.findViewById(R.id.orderInputButton)

        init {
            inputLayout.setHint(R.string.order_message_hint_main)
            inputEdit.inputType = InputType.TYPE_CLASS_NUMBER
            inputEdit.maxLines = 1
            // The length filter caps the order number at 10 characters, and the DigitsKeyListener
            // set next accepts only the characters 0 to 9.
            inputEdit.filters = arrayOf(InputFilter.LengthFilter(10))
            inputEdit.keyListener = DigitsKeyListener.getInstance("0123456789")
            inputEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                // The listener is called only while currentItem() gives a non-null item, so text
                // changes before any item is attached are not reported.
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.OrderInputItem?)?.let { listener.onOrderInputChanged(sequence) }
                }
            })
            // The debounced listener stands between taps and onOrderButtonClick, so rapid repeated
            // taps are meant to reach the listener once.
            button.setOnDebouncedClickListener {
                listener.onOrderButtonClick()
            }
        }

        fun bindOrderInputItem(item: OrderInputItem) {
            // setText would fire the watcher and move the cursor, so it runs only when the shown
            // text differs. For example, if the user typed "123" and the item now holds "123",
            // nothing is written; if the item holds "", the field is cleared.
            if (inputEdit.text?.toString() != item.value) {
                // With hint animation off, the floating hint jumps straight to its final place
                // instead of animating when text is filled in programmatically, and it is switched
                // back on for user typing.
                inputLayout.setHintAnimationEnabled(false)
                inputEdit.setText(item.value)
                inputLayout.setHintAnimationEnabled(true)
                // After a programmatic write the cursor goes to the end of the new value.
                inputEdit.setSelection(item.value.length)
            }
            // A resource id shows that error; null clears it, and turning isErrorEnabled off also
            // removes the space the error line takes under the field.
            item.errorRes?.let {
                inputLayout.setErrorRes(it)
            } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The header row has no views to fill; binding goes through the base holder's bind.
     */
    inner class HeaderHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView)

    inner class UserNameHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.registrationRegistrationEditFieldLayout)
        private val inputEdit: TextInputEditText = itemView.findViewById(R.id.registrationRegistrationEditField)

        init {
            inputLayout.setHint(R.string.title_user_name)
            // Words start with capitals, input stays on one line, and the length filter caps it at
            // 50 characters.
            inputEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            inputEdit.maxLines = 1
            inputEdit.filters = arrayOf(InputFilter.LengthFilter(50))
            inputEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.UserNameItem?)?.let { listener.onUserNameChanged(sequence) }
                }
            })
        }

        /**
         * Same compare-then-write and error steps as the order input, driven by the user name
         * item.
         */
        fun bindUserNameItem(item: UserNameItem) {
            val text = item.value
            if (inputEdit.text?.toString() != text) {
                inputLayout.setHintAnimationEnabled(false)
                inputEdit.setText(text)
                inputLayout.setHintAnimationEnabled(true)
                inputEdit.setSelection(text.length)
            }

            item.errorRes?.let { inputLayout.setErrorRes(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * Unlike the name field, email input has no length filter or line limit.
     */
    inner class EmailHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.registrationRegistrationEditFieldLayout)
        private val inputEdit: TextInputEditText = itemView.findViewById(R.id.registrationRegistrationEditField)

        init {
            inputLayout.setHint(R.string.title_email)
            inputEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            inputEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.EmailItem?)?.let { listener.onEmailChanged(sequence) }
                }
            })
        }

        fun bindEmailItem(item: EmailItem) {
            val text = item.value

            // The enabled state is applied on every bind, before the text, so a reused row takes
            // the state of the item it now shows.
            inputEdit.isEnabled = item.isEnabled

            if (inputEdit.text?.toString() != text) {
                inputLayout.setHintAnimationEnabled(false)
                inputEdit.setText(text)
                inputLayout.setHintAnimationEnabled(true)
                inputEdit.setSelection(text.length)
            }

            item.errorRes?.let { inputLayout.setErrorRes(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The phone field is an auto-complete view, so earlier numbers can be offered in a dropdown.
     */
    inner class PhoneHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.orderPhoneInputLayout)
        private val phoneView: MaterialAutoCompleteTextView = itemView.findViewById(R.id.orderPhoneInputEdit)

        init {
            inputLayout.setHint(R.string.order_hint_phone)
            phoneView.inputType = InputType.TYPE_CLASS_PHONE
            phoneView.maxLines = 1
            phoneView.filters = arrayOf(InputFilter.LengthFilter(50))
            // Text watchers run in the order they were added, so PhoneMaskWatcher sees each change
            // before the watcher that reports it to the listener.
            phoneView.addTextChangedListener(PhoneMaskWatcher(phoneView))
            phoneView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.PhoneItem?)?.let { listener.onPhoneChanged(sequence) }
                }
            })
        }

        fun bindPhoneItem(item: PhoneItem) {
            val text = item.value
            if (phoneView.text?.toString() != text) {
                inputLayout.setHintAnimationEnabled(false)
                phoneView.setText(text)
                inputLayout.setHintAnimationEnabled(true)
                phoneView.setSelection(text.length)
            }

            item.errorRes?.let { inputLayout.setErrorRes(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }

            // Hints are set only once, while the field has no adapter with data yet
            val hints = item.hints
            val currentAdapter = phoneView.adapter
            // Once an adapter with items is set, later hint lists are not applied; an empty hint
            // list never installs an adapter at all.
            if ((currentAdapter == null || currentAdapter.isEmpty) && hints.isNotEmpty()) {
                val hintsAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, hints)
                phoneView.setAdapter(hintsAdapter)
            }
        }
    }

    /**
     * The locality row is a button that opens a chooser via onLocalityClick, plus a label that
     * shows errors.
     */
    inner class LocalityHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val localityView: ChooseLocalityView = itemView.findViewById(R.id.orderDeliveryCityButton)
        private val labelView: TextView = itemView.findViewById(R.id.orderDeliveryCityError)

        init {
            localityView.setOnDebouncedClickListener {
                listener.onLocalityClick()
            }
        }

        fun bindLocalityItem(item: LocalityItem) {
            localityView.showAddress(item.city)

            val errorRes = item.errorRes
            // Null hides the label. The required-field error also hides the label and instead puts
            // the locality view into its unchosen state. Any other error id is shown as text in
            // the label.
            when {
                errorRes == null -> labelView.visibility = View.GONE
                errorRes == R.string.error_validation_required -> {
                    labelView.visibility = View.GONE
                    localityView.setUnchosenState()
                }
                else -> {
                    labelView.visibility = View.VISIBLE
                    labelView.setText(errorRes)
                }
            }
        }
    }

    /**
     * Generic input rows share one layout; title, value and field name all come from the item.
     */
    inner class InputHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView.findViewById(R.id.registrationRegistrationEditFieldLayout)
        private val inputEdit: TextInputEditText = itemView.findViewById(R.id.registrationRegistrationEditField)

        init {
            inputEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.InputItem?)?.let { listener.onInputChanged(it.fieldName, sequence) }
                }
            })
        }

        fun bindInputItem(item: InputItem) {
            // The hint is set on every bind because a reused holder may now show a different
            // InputItem.
            inputLayout.hint = item.title

            if (inputEdit.text?.toString() != item.value) {
                inputLayout.setHintAnimationEnabled(false)
                inputEdit.setText(item.value)
                inputLayout.setHintAnimationEnabled(true)
                inputEdit.setSelection(item.value.length)
            }

            // This item carries only an error flag, so a true flag always shows the required-field
            // message.
            if (item.isError) {
                inputLayout.setErrorRes(R.string.error_validation_required)
            } else {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * The holder's view is the MaterialCheckBox made by createCheckBox.
     */
    inner class CheckBoxHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val checkBox: MaterialCheckBox = itemView as MaterialCheckBox

        init {
            // The field name from the bound item goes with each check change.
            checkBox.setOnCheckedChangeListener { _, checked ->
                (currentItem() as FieldItem.CheckBoxItem?)?.let { listener.onCheckBoxChanged(it.field.name, checked) }
            }
        }

        fun bindCheckBoxItem(item: CheckBoxItem) {
            checkBox.text = item.field.title
            // Setting isChecked fires the change listener from init whenever the state actually
            // changes, so a bind can report a value when currentItem() is non-null, not only a
            // tap.
            checkBox.isChecked = item.isChecked
        }
    }

    /**
     * The row view itself is the TextInputLayout, with the auto-complete view inside it.
     */
    inner class PickupHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView as TextInputLayout
        private val autoCompleteView: AutoCompleteTextView = itemView.findViewById(R.id.autoCompleteView)

        init {
            autoCompleteView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.PickupItem?)?.let { listener.onPickupChanged(it.field.name, sequence) }
                }
            })
        }

        fun bindPickupItem(item: PickupItem) {
            // The layout gets an id derived from the field name so the dropdown can be anchored to
            // the whole layout rather than the text view; the id is changed only when it differs,
            // so rebinding the same field does nothing here.
            val id = item.field.name.hashCode()
            if (inputLayout.id != id) {
                inputLayout.id = id
                autoCompleteView.dropDownAnchor = id
            }
            // Enabling is set on the layout, which covers the hint, the input and the dropdown.
            inputLayout.isEnabled = item.isEnabled
            inputLayout.hint = item.field.title

            val title = item.chosenPickupTitle
            if (autoCompleteView.text?.toString() != title) {
                inputLayout.setHintAnimationEnabled(false)
                autoCompleteView.setText(title)
                inputLayout.setHintAnimationEnabled(true)
                // A null title is shown as empty text, so the cursor goes to position 0.
                autoCompleteView.setSelection(title?.length ?: 0)
            }

            item.errorRes?.let { inputLayout.setErrorRes(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }

            // The safe cast leaves null when there is no adapter or it is of another class, and
            // then a new adapter is created if there are hints.
            val currentHintsAdapter = autoCompleteView.adapter as? FilterableArrayAdapter

            // The first bind with hints creates the adapter, turning off automatic notify so that
            // updateHints can clear and refill it and notify once. Later binds refill the hints
            // only while no pickup title is chosen: a null or blank title refreshes the list,
            // while a title such as "Store 1" keeps the current hints.
            if ((currentHintsAdapter == null || currentHintsAdapter.isEmpty) && item.pickupsHints.isNotEmpty()) {
                val hints = FilterableArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, item.pickupsHints)
                hints.setNotifyOnChange(false)
                autoCompleteView.setAdapter(hints)
            } else if (currentHintsAdapter != null && (title == null || title.isBlank())) {
                updateHints(item.pickupsHints)
            }
        }

        /**
         * Does nothing unless the current adapter is a FilterableArrayAdapter, which is the case
         * only after bindPickupItem has installed one.
         */
        fun updateHints(hints: List<String>) {
            (autoCompleteView.adapter as? FilterableArrayAdapter)?.let {
                it.clear()
                it.addAll(hints)
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Model rows use the same layout as pickup rows but rebuild their dropdown on every bind.
     */
    inner class ModelHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val inputLayout: TextInputLayout = itemView as TextInputLayout
        private val autoCompleteView: AutoCompleteTextView = itemView.findViewById(R.id.autoCompleteView)

        init {
            autoCompleteView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = Unit

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    (currentItem() as FieldItem.ModelItem?)?.let { listener.onModelChanged(it.field.name, sequence) }
                }
            })
        }

        fun bindModelItem(data: ModelItem) {
            val id = data.field.name.hashCode()
            // Unlike the pickup row, the id and the dropdown anchor are reassigned on every bind.
            inputLayout.id = id
            autoCompleteView.dropDownAnchor = id
            inputLayout.hint = data.field.title

            val text = data.chosenOfferTitle
            if (autoCompleteView.text?.toString() != text) {
                inputLayout.setHintAnimationEnabled(false)
                autoCompleteView.setText(text)
                inputLayout.setHintAnimationEnabled(true)
                autoCompleteView.setSelection(text?.length ?: 0)
            }

            data.errorRes?.let { inputLayout.setErrorRes(it) } ?: run {
                inputLayout.clearError()
                inputLayout.isErrorEnabled = false
            }

            // A new adapter is built from offersHints each time, so the dropdown always matches
            // the bound item, including an empty list.
            val hintsAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, data.offersHints)
            autoCompleteView.setAdapter(hintsAdapter)
        }
    }

    /**
     * The submit row holds the submit button and a line with the shop rules link.
     */
    inner class SubmitHolder(itemView: View) : ItemListAdapter<FieldItem>.ItemViewHolder(itemView) {

        private val button: Button = itemView.findViewById(R.id.registrationRegistrationSubmitButton)
        private val linkView: TextView = itemView.findViewById(R.id.registrationRegistrationRulesLink)

        init {
            button.setOnDebouncedClickListener {
                listener.onSubmitClick()
            }

            // The text is built once per holder: the rules prompt, a space, then the rules string
            // with the green color and underline spans pushed before it.
            linkView.text = SpannedTextBuilder()
                .appendString(context.getString(R.string.accept_shop_rules))
                .appendString(" ")
                .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.green_button)))
                .pushSpan(UnderlineSpan())
                .appendString(context.getString(R.string.rules))
                .build()

            // The click listener sits on the whole text view, so a tap on the prompt part also
            // calls onLinkClick.
            linkView.setOnDebouncedClickListener {
                listener.onLinkClick()
            }
        }

        fun bindSubmitItem(item: SubmitItem) {
            // GONE rather than INVISIBLE, so a hidden rules line takes no space.
            linkView.visibility = if (item.isShowRules) View.VISIBLE else View.GONE
        }
    }

    /**
     * Header and submit rows are treated as single instances; every other row is identified by its
     * field, and its content by the values its holder binds.
     */
    class FieldDiffCallback : DiffUtil.ItemCallback<FieldItem>() {

        /**
         * Items of different classes are never the same row, which makes the list remove one row
         * and insert another.
         */
        override fun areItemsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            return when {
                oldItem is CheckBoxItem && newItem is CheckBoxItem -> oldItem.field == newItem.field
                // Generic inputs are matched by field name and title together, so a changed title
                // counts as a different row.
                oldItem is InputItem && newItem is InputItem -> oldItem.fieldName == newItem.fieldName && oldItem.title == newItem.title
                oldItem is OrderInputItem && newItem is OrderInputItem -> oldItem.field == newItem.field
                oldItem is EmailItem && newItem is EmailItem -> oldItem.field == newItem.field
                oldItem is PhoneItem && newItem is PhoneItem -> oldItem.field == newItem.field
                oldItem is UserNameItem && newItem is UserNameItem -> oldItem.field == newItem.field
                oldItem is HeaderItem && newItem is HeaderItem -> true
                oldItem is LocalityItem && newItem is LocalityItem -> oldItem.field == newItem.field
                oldItem is PickupItem && newItem is PickupItem -> oldItem.field == newItem.field
                oldItem is ModelItem && newItem is ModelItem -> oldItem.field == newItem.field
                oldItem is SubmitItem && newItem is SubmitItem -> true
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: FieldItem, newItem: FieldItem): Boolean {
            when {
                // Only the checked state counts; for example, two items with the same field and
                // isChecked true compare equal even if other properties differ.
                oldItem is CheckBoxItem && newItem is CheckBoxItem -> if (oldItem.isChecked != newItem.isChecked) return false
                oldItem is InputItem && newItem is InputItem -> if (oldItem.value != newItem.value || oldItem.isError != newItem.isError) return false
                oldItem is OrderInputItem && newItem is OrderInputItem -> if (oldItem.value != newItem.value || oldItem.errorRes != newItem.errorRes) return false
                oldItem is EmailItem && newItem is EmailItem ->
                    if (oldItem.value != newItem.value || oldItem.isEnabled != newItem.isEnabled || oldItem.errorRes != newItem.errorRes) return false
                oldItem is PhoneItem && newItem is PhoneItem ->
                    if (oldItem.value != newItem.value || oldItem.hints != newItem.hints || oldItem.errorRes != newItem.errorRes) return false
                oldItem is UserNameItem && newItem is UserNameItem ->
                    if (oldItem.value != newItem.value || oldItem.errorRes != newItem.errorRes) return false
                // Header and submit rows carry nothing compared here, so they never rebind through
                // the diff.
                oldItem is HeaderItem && newItem is HeaderItem -> return true
                oldItem is LocalityItem && newItem is LocalityItem ->
                    if (oldItem.city != newItem.city || oldItem.errorRes != newItem.errorRes) return false
                oldItem is PickupItem && newItem is PickupItem ->
                    if (oldItem.pickupsHints != newItem.pickupsHints ||
                        oldItem.chosenPickupTitle != newItem.chosenPickupTitle ||
                        oldItem.isEnabled != newItem.isEnabled ||
                        oldItem.errorRes != newItem.errorRes
                    ) return false
                oldItem is ModelItem && newItem is ModelItem ->
                    if (oldItem.offersHints != newItem.offersHints || oldItem.chosenOfferTitle != newItem.chosenOfferTitle || oldItem.errorRes != newItem.errorRes) return false
                oldItem is SubmitItem && newItem is SubmitItem -> return true
                else -> return false
            }
            // Reached only when the matching branch found no difference.
            return true
        }

        /**
         * Every change yields a Change that keeps both items, which the payload bind uses to
         * compare old and new pickup hints.
         */
        override fun getChangePayload(oldItem: FieldItem, newItem: FieldItem): Any {
            return Change(oldItem, newItem)
        }
    }
}

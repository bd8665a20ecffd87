/*
 * Builds a vertical form of checkout fields from a list of AdditionalFieldItem and reports user
 * input through a Listener. renderFields clears every child and inflates one view per item. A
 * field of type "DateField" becomes a tappable card whose click goes to onItemClick. Any other
 * field becomes a text input whose length limit, keyboard type, initial text and text watcher
 * depend on its type and name. The watchers clear the input's error and pass edited values to
 * onFieldChanged, and the passport watcher also rewrites the text in place. The last list passed
 * in is kept so refresh can rebuild the form with validation errors shown.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import kotlin.math.min
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.screen.checkout.AdditionalFieldItem
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.stripPhone
import app.ui.ext.clearError
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setErrorText

/**
 * renderFields owns all of the children, and it removes anything added from elsewhere on the next
 * render.
 */
class AdditionalFieldsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    /**
     * Both callbacks read the listener property at the moment the event fires, so a listener set
     * after rendering still receives them.
     */
    interface Listener {
        fun onItemClick(item: AdditionalFieldItem)
        fun onFieldChanged(field: AdditionalField, value: String)
    }

    /**
     * Holds the list from the last renderFields call and stays null until then; refresh does
     * nothing while it is null.
     */
    var additionalFieldItems: List<AdditionalFieldItem>? = null
    var listener: Listener? = null

    init {
        orientation = LinearLayout.VERTICAL

        // In the layout editor preview only, shows one date card and one phone input with sample
        // values and no errors.
        if (isInEditMode) {
            renderFields(
                listOf(
                    AdditionalFieldItem(3, AdditionalField(type = "DateField"), "05-07-1986"),
                    AdditionalFieldItem(3, AdditionalField(type = "Phone"), "0506252585")
                ),
                false
            )
        }
    }

    /**
     * When error is true, each field whose isValid rejects its value gets a red card stroke or an
     * input error. All views are rebuilt from the item values, so the text shown afterward comes
     * only from items.
     */
    fun renderFields(items: List<AdditionalFieldItem>, error: Boolean) {
        additionalFieldItems = items
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            val additionalField = item.field
            val value = item.value
            if (additionalField.type == "DateField") {
                val view = inflater.inflate(R.layout.item_additional_field_button, null)
                val cardView = view.findViewById<MaterialCardView>(ViewIds.buttonCard)
                val titleView = view.findViewById<TextView>(ViewIds.buttonTitle)
                val valueView = view.findViewById<TextView>(ViewIds.buttonValue)
                // An empty value shows the field title in the value slot and hides the small
                // title, while a filled value shows both.
                if (value.isEmpty()) {
                    titleView.visibility = View.GONE
                    valueView.text = additionalField.title
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = additionalField.title
                    valueView.text = value
                }
                cardView.setOnClickListener { listener?.onItemClick(item) }
                // Date cards always get a 16dp top margin, even in first position, whereas text
                // inputs skip the margin when they come first.
                val margin = resources.getDimensionPixelOffset(R.dimen.dp_16)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, margin, 0, 0)
                view.layoutParams = layoutParams
                if (error && !additionalField.isValid(value)) {
                    cardView.strokeColor = ContextCompat.getColor(context, R.color.red)
                } else {
                    cardView.strokeColor = ContextCompat.getColor(context, R.color.black_20)
                }
                addView(view)
            } else {
                val view = inflater.inflate(R.layout.item_additional_field_edit_text, null)
                val layout = view.findViewById<TextInputLayout>(ViewIds.editTextLayout)
                val editText = view.findViewById<TextInputEditText>(ViewIds.editText)

                if (additionalField.name == "payment_email") {
                    layout.hint = resources.getString(R.string.common_email)
                } else {
                    layout.hint = additionalField.title
                }

                // The limits are 9 characters for a passport, which fits the formatted
                // series-number form "АБ 123456" (2 + 1 + 6), and 17 for a phone. Other fields use
                // maxLength when it is positive and 200 otherwise.
                if ("Passport" == additionalField.type) {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
                } else if ("Phone" == additionalField.type) {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
                } else if (additionalField.maxLength > 0) {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(additionalField.maxLength))
                } else {
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
                }

                // The checks run in order and the first match wins. For example, an Integer field
                // named payment_email still gets a numeric keyboard, and a Phone field named
                // recipient_title gets word capitalization.
                if ("Integer" == additionalField.type) {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                } else if ("Passport" == additionalField.type) {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                } else if ("payment_email" == additionalField.name) {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                } else if ("recipient_title" == additionalField.name) {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                } else if ("Phone" == additionalField.type) {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                } else {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }

                // The passport watcher is attached before setText, so the stored value is
                // normalized and formatted when shown; the listener is called only if the result
                // differs from the stored value. Phone and other fields call setText first, so
                // their initial text is not reported as an edit.
                if ("Passport" == additionalField.type) {
                    editText.addTextChangedListener(PassportTextWatcher(value, this, item, layout, additionalField))
                    editText.setText(value)
                } else if ("Phone" == additionalField.type) {
                    // PhoneTextWatcher is registered before PhoneMaskWatcher, so it sees each
                    // change first.
                    editText.setText(formatPhone(value))
                    editText.addTextChangedListener(PhoneTextWatcher(layout, value, this, item))
                    editText.addTextChangedListener(PhoneMaskWatcher(editText))
                } else {
                    editText.setText(value)
                    editText.addTextChangedListener(FieldTextWatcher(layout, this, item))
                }
                // Puts the cursor after the initial text.
                editText.setSelection(editText.length())

                // The message is chosen in order: empty beats any format message, then a passport
                // whose length is not 9, then the identification_code name, which reuses the
                // passport message, then the phone message. Remaining failures get an
                // invalid-symbols message, with a separate one for the four name fields.
                if (error && !additionalField.isValid(value)) {
                    if (value.isEmpty()) {
                        layout.error = resources.getString(R.string.required_field)
                    } else if ("Passport" == additionalField.type && value.length != 9) {
                        layout.setErrorRes(R.string.checkout_passport_error)
                    } else if ("identification_code" == additionalField.name) {
                        layout.setErrorRes(R.string.checkout_passport_error)
                    } else if ("Phone" == additionalField.type && !additionalField.isValid(value)) {
                        layout.setErrorRes(R.string.common_error_phone)
                    } else {
                        if (additionalField.name == "first_name"
                            || additionalField.name == "last_name"
                            || additionalField.name == "second_name"
                            || additionalField.name == "recipient_title"
                        ) {
                            layout.setErrorText(context.getString(R.string.checkout_unacceptable_latin_symbols))
                        } else {
                            layout.error = context.getString(R.string.checkout_unacceptable_symbols)
                        }
                    }
                }

                // top margin for every field except the first one
                if (childCount != 0) {
                    // Whether this is the first child is counted across both kinds of view, so an
                    // input that follows a date card still gets the 12dp margin.
                    val margin = resources.getDimensionPixelOffset(R.dimen.dp_12)
                    val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, margin, 0, 0)
                    view.layoutParams = layoutParams
                }

                addView(view)
            }
        }
    }

    /**
     * Re-renders the stored items with error display switched on.
     */
    fun refresh() {
        val items = additionalFieldItems
        if (items != null) {
            renderFields(items, true)
        }
    }

    /**
     * Every edit clears the input's error. The listener gets the text with stripPhone applied, but
     * only when the raw text differs from the value the field was rendered with.
     */
    private class PhoneTextWatcher(
        private val layout: TextInputLayout,
        private val originalValue: String,
        private val fieldsView: AdditionalFieldsView,
        private val item: AdditionalFieldItem
    ) : TextWatcherCallbacks {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            layout.clearError()
            if (originalValue != s.toString()) {
                fieldsView.listener?.onFieldChanged(item.field, s.toString().stripPhone())
            }
        }
    }

    /**
     * Reports the trimmed text on every change after the initial setText, including changes that
     * only add or remove surrounding whitespace.
     */
    private class FieldTextWatcher(
        private val layout: TextInputLayout,
        private val fieldsView: AdditionalFieldsView,
        private val item: AdditionalFieldItem
    ) : TextWatcherCallbacks {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            layout.clearError()
            fieldsView.listener?.onFieldChanged(item.field, s.toString().trim())
        }
    }

    /**
     * Normalizes passport input by removing spaces and upper-casing letters. A leading digit
     * selects ID-card mode (1 to 9 digits); anything else selects series-number mode (two Cyrillic
     * letters, then 1 to 6 digits). The hint and error are updated to match, and the rebuilt text
     * replaces the whole Editable.
     */
    private class PassportTextWatcher(
        private val originalValue: String,
        private val fieldsView: AdditionalFieldsView,
        private val item: AdditionalFieldItem,
        private val layout: TextInputLayout,
        private val field: AdditionalField
    ) : TextWatcherCallbacks {
        /**
         * Holds the last normalized text without the inserted space. Replacing s triggers
         * afterTextChanged again, and stripping spaces yields this same string, so the check ends
         * that second pass.
         */
        private var lastText: String = ""

        override fun afterTextChanged(s: Editable) {
            var value = s.toString().replace(" ", "").uppercase(Locale.getDefault())
            if (!lastText.equals(value, true)) {
                lastText = value
                if (value.isNotEmpty()) {
                    // check first symbol, if digit - id_card
                    if (TextUtils.isDigitsOnly(value.substring(0, 1))) {
                        layout.hint = "${field.title} ${fieldsView.context.getString(R.string.checkout_passport_hint_id_card)}"
                        // For example, "12345" clears the error and "12A" shows the ID-card error.
                        // The 9-character length filter on the input caps the digit count.
                        if (Regex("\\d{1,9}").matches(value)) {
                            layout.clearError()
                        } else {
                            layout.setErrorRes(R.string.checkout_passport_error_id_card)
                        }
                        // check first two symbols, if cyrillic - passport
                    } else {
                        layout.hint = "${field.title} ${fieldsView.context.getString(R.string.checkout_passport_hint_number)}"
                        // min keeps the substring in range when only one character has been typed.
                        val endIndexForSeries = min(2, value.length)
                        val series = value.substring(0, endIndexForSeries)

                        // Example: for "АБ1234", the series "АБ" matches and the number "1234"
                        // fits, so the error is cleared and the text becomes "АБ 1234". For
                        // "АБ12X" the number error shows, but the text still becomes "АБ 12X".
                        if (Regex("[А-Яа-я]{1,2}").matches(series)) {
                            when {
                                // A single letter shows no error yet, and exactly two letters fall
                                // to the else branch and also clear it.
                                value.length < 2 -> layout.clearError()
                                value.length > 2 -> {
                                    val number =
                                        value.substring(
                                            2
                                        )
                                    if (Regex("\\d{1,6}").matches(number)) {
                                        layout.clearError()
                                    } else {
                                        layout.setErrorRes(R.string.checkout_passport_error_number)
                                    }
                                }
                                else -> layout.clearError()
                            }
                            // At exactly two letters this leaves a trailing space, so "АБ" becomes
                            // "АБ " and the next digit lands after it.
                            if (value.length >= 2) {
                                value = "${value.substring(0, 2)} ${value.substring(2)}"
                            }
                        } else {
                            // A non-Cyrillic series such as Latin "AB123" shows the series error,
                            // and the text is cut to "AB". No digits can follow until the series
                            // is changed.
                            layout.setErrorRes(R.string.checkout_passport_error_series)
                            if (value.length > 2) {
                                value = value.substring(0, 2)
                            }
                        }
                    }
                    // The listener receives the formatted text with the space included, and only
                    // when it differs from the value the field was rendered with.
                    if (originalValue != value) {
                        fieldsView.listener?.onFieldChanged(item.field, value)
                    }
                } else {
                    // When the input is cleared, the hint returns to the plain title and the
                    // listener is not called.
                    layout.hint = field.title
                }

                s.replace(0, s.length, value)
            }
        }
    }
}

/*
 * Builds a vertical form with one row per AdditionalFieldItem, discarding and re-inflating every
 * child each time showFieldItems runs. DateField items become cards that only report clicks
 * through listener.onItemClicked. All other items become text inputs, whose length cap, keyboard
 * type, watchers and error message depend on the field's type or name. Each text watcher writes
 * the edited value back into its item and calls listener.onValueChanged, so the stored list always
 * holds the latest edits. refresh() redraws from that list with validation errors shown.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.ext.clearError
import app.ui.ext.setErrorRes
import app.ui.listeners.ExpiryDateWatcher
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.min
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

class AdditionalFieldsView : LinearLayout {
    /**
     * Gets value edits from the text watchers and clicks from date cards; while it is null, these
     * events are dropped.
     */
    var listener: Listener? = null
    /**
     * The list last passed to showFieldItems. The watchers change its items' values in place, so
     * refresh redraws with the edited values.
     */
    var additionalFieldItems: List<AdditionalFieldItem>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        // In the layout editor preview, shows one date row and one phone row with sample values.
        if (isInEditMode) {
            showFieldItems(
                listOf(
                    AdditionalFieldItem(AdditionalField(type = FIELD_TYPE_DATE_FIELD), "05-07-1986"),
                    AdditionalFieldItem(AdditionalField(type = FIELD_TYPE_PHONE), "0501234567")
                ),
                false
            )
        }
    }

    /**
     * Rows are added in list order. Any earlier rows, with their focus and cursor, are thrown
     * away. When showError is true, each row whose value fails field.isValid gets an error stroke
     * on a date card or an error message on a text input.
     */
    fun showFieldItems(additionalFieldItems: List<AdditionalFieldItem>, showError: Boolean) {
        this.additionalFieldItems = additionalFieldItems

        removeAllViews()

        additionalFieldItems.forEach { item ->
            val field: AdditionalField = item.field

            val fieldValue: String = item.value
            val fieldEnabled: Boolean = item.enabled

            // A date row has no input of its own. Its shown value changes only when the rows are
            // rebuilt from the item's value.
            if (field.type == FIELD_TYPE_DATE_FIELD) {
                val fieldView = LayoutInflater.from(context).inflate(R.layout.date_field_layout, null)
                val card: MaterialCardView = fieldView.findViewById(R.id.cardHolder)
                val title: TextView = fieldView.findViewById(R.id.tvFieldTitle)
                val value: TextView = fieldView.findViewById(R.id.tvFieldValue)
                // With no value, the field title sits in the value slot as a placeholder and the
                // separate title label is hidden.
                if (fieldValue.isEmpty()) {
                    title.visibility = View.GONE
                    value.text = field.title
                } else {
                    title.visibility = View.VISIBLE
                    title.text = field.title
                    value.text = fieldValue
                }
                card.setOnClickListener { listener?.onItemClicked(item) }
                val margin = context.resources.getDimensionPixelOffset(R.dimen.margin_normal)
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, margin, 0, 0)
                fieldView.layoutParams = params
                if (showError && !field.isValid(fieldValue)) {
                    card.strokeColor = ContextCompat.getColor(context, R.color.error_stroke_color)
                } else {
                    card.strokeColor = ContextCompat.getColor(context, R.color.dynamic_line_color)
                }
                addView(fieldView)
            } else {
                val fieldView = LayoutInflater.from(context).inflate(R.layout.string_field_layout, null)
                val layout: TextInputLayout = fieldView.findViewById(R.id.ilField)
                val editText: TextInputEditText = fieldView.findViewById(R.id.etField)
                layout.isEnabled = fieldEnabled

                // payment_email takes its hint from a fixed string resource rather than
                // field.title.
                if (field.name == "payment_email") {
                    layout.hint = resources.getString(R.string.additional_field_email)
                } else {
                    layout.hint = field.title
                }

                // Length caps are 9 characters for Passport, 17 for Phone, field.maxLength when it
                // is positive, and 200 otherwise.
                if (field.type == FIELD_TYPE_PASSPORT) {
                    editText.filters = arrayOf(InputFilter.LengthFilter(9))
                } else if (field.type == FIELD_TYPE_PHONE) {
                    editText.filters = arrayOf(InputFilter.LengthFilter(17))
                } else {
                    if (field.maxLength > 0) {
                        editText.filters = arrayOf(InputFilter.LengthFilter(field.maxLength))
                    } else {
                        editText.filters = arrayOf(InputFilter.LengthFilter(200))
                    }
                }

                // The first matching branch wins, so a field of type Integer gets the number
                // keyboard even if its name is one of the names checked below.
                if (field.type == FIELD_TYPE_INTEGER) {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                } else if (field.type == FIELD_TYPE_PASSPORT) {
                    editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_CLASS_TEXT
                } else if (field.name == "payment_email") {
                    editText.inputType =
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
                } else if (field.name == "recipient_title") {
                    editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_CLASS_TEXT
                } else if (field.name == "bank_transfer_zip_code") {
                    editText.inputType = InputType.TYPE_CLASS_PHONE
                } else if (field.name == "bank_transfer_corporation_inn") {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                } else if (field.type == FIELD_TYPE_PHONE) {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                } else {
                    editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
                }

                //document series/number --------------------
                if (field.type == FIELD_TYPE_PASSPORT) {
                    // This watcher is attached before setText, so the initial value goes through
                    // its uppercase and spacing pass and is reported if that changes it. The other
                    // branches call setText first, so their watchers never see the initial fill.
                    editText.addTextChangedListener(PassportTextWatcher(fieldValue, this, item, layout, field))
                    editText.setText(fieldValue)
                } else if (field.type == FIELD_TYPE_PHONE) {
                    editText.setText(fieldValue.formatPhone())
                    // item.value keeps only the digits, while the box shows the formatted phone
                    // text.
                    editText.addTextChangedListener(PhoneTextWatcher(layout, fieldValue, this, item))
                    editText.addTextChangedListener(PhoneMaskWatcher(editText))
                } else if (field.name == "bank_transfer_zip_code") {
                    editText.setText(fieldValue)
                    editText.addTextChangedListener(ZipCodeTextWatcher(layout, fieldValue, item, this))
                    editText.addTextChangedListener(ExpiryDateWatcher())
                } else {
                    editText.setText(fieldValue)
                    editText.addTextChangedListener(GenericTextWatcher(layout, item, this))
                }
                //--------------------------------------------

                editText.setSelection(editText.length())

                // The message is picked by the first matching case. Empty wins over everything, so
                // an empty passport shows the empty message, not the length one.
                if (showError && !field.isValid(fieldValue)) {
                    if (fieldValue.isEmpty()) {
                        layout.setErrorRes(R.string.additional_error_empty)
                    } else if (field.type == FIELD_TYPE_PASSPORT && fieldValue.length != 9) {
                        layout.setErrorRes(R.string.additional_error_not_valid)
                    } else if (field.name == "identification_code") {
                        layout.setErrorRes(R.string.additional_error_not_valid)
                    } else if (field.type == FIELD_TYPE_PHONE && !field.isValid(fieldValue)) {
                        layout.setErrorRes(R.string.additional_error_not_valid_phone)
                    } else if (field.name == "first_name" ||
                               field.name == "last_name" ||
                               field.name == "second_name" ||
                               field.name == "recipient_title") {
                        layout.setErrorRes(R.string.additional_error_full_name_trim)
                    } else {
                        layout.setErrorRes(R.string.additional_error_trim)
                    }
                }

                // The check counts date rows too, so every text row except the very first child
                // gets the small top margin. Date rows always use the larger normal margin.
                if (childCount != 0) {
                    val topMargin = resources.getDimensionPixelOffset(R.dimen.margin_small)
                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, topMargin, 0, 0)
                    fieldView.layoutParams = params
                }

                addView(fieldView)
            }
        }
    }

    /**
     * Does nothing until showFieldItems has stored a list.
     */
    fun refresh() {
        additionalFieldItems?.let { showFieldItems(it, showError = true) }
    }

    /**
     * Clears the error on any edit and stores trimmed text. For example, " abc " is stored and
     * reported as "abc", while the box still shows the spaces.
     */
    private class GenericTextWatcher(
        private val layout: TextInputLayout,
        private val item: AdditionalFieldItem,
        private val fieldsView: AdditionalFieldsView
    ) : TextWatcherCallbacks {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(charSequence, start, before, count)
            layout.clearError()
            item.value = charSequence.toString().trim()
            fieldsView.listener?.onValueChanged(item.field, charSequence.toString().trim())
        }
    }

    /**
     * item.value is always updated with the digits. The listener is called only when the raw text
     * differs from the value the row was built with.
     */
    private class PhoneTextWatcher(
        private val layout: TextInputLayout,
        private val originalValue: String,
        private val fieldsView: AdditionalFieldsView,
        private val item: AdditionalFieldItem
    ) : TextWatcherCallbacks {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            layout.clearError()
            item.value = charSequence.toString().digitsOnly()
            if (originalValue != charSequence.toString()) {
                fieldsView.listener?.onValueChanged(item.field, charSequence.toString().digitsOnly())
            }
        }
    }

    /**
     * Runs after each edit. It strips spaces, uppercases the text, validates it and writes it
     * back. A leading digit is treated as a number of up to 9 digits. A leading letter is treated
     * as a two-letter Cyrillic series followed by up to six digits, with a space inserted after
     * the series.
     */
    private class PassportTextWatcher(
        private val originalValue: String,
        private val fieldsView: AdditionalFieldsView,
        private val item: AdditionalFieldItem,
        private val layout: TextInputLayout,
        private val field: AdditionalField
    ) : TextWatcherCallbacks {
        /**
         * The last normalized text handled. Writing the text back re-enters afterTextChanged, and
         * the re-entered call strips the inserted space again, matches this value and returns
         * without work.
         */
        private var lastText = ""

        override fun afterTextChanged(s: Editable) {
            // For example, "аб 12" becomes "АБ12" before any check.
            var text = s.toString().replace(" ", "").uppercase()
            if (!lastText.equals(text, ignoreCase = true)) {
                lastText = text
                if (text.isNotEmpty()) {
                    if (TextUtils.isDigitsOnly(text.substring(0, 1))) {
                        layout.hint = field.title + " " + fieldsView.context.getString(R.string.additional_field_passport_extra)
                        if (text.matches(Regex("\\d{1,9}"))) {
                            layout.clearError()
                        } else {
                            layout.setErrorRes(R.string.additional_error_not_valid_passport)
                        }
                    } else {
                        layout.hint = field.title + " " + fieldsView.context.getString(R.string.additional_field_id_extra)
                        // top holds the first one or two characters, so a single typed letter can
                        // still be checked as a partial series.
                        val top = text.substring(0, min(2, text.length))
                        if (top.matches(Regex("[А-Яа-я]{1,2}"))) {
                            if (text.length >= 2) {
                                if (text.length > 2) {
                                    if (text.substring(2).matches(Regex("\\d{1,6}"))) {
                                        layout.clearError()
                                    } else {
                                        layout.setErrorRes(R.string.additional_error_not_valid_id)
                                    }
                                } else {
                                    layout.clearError()
                                }
                                // Worked case: "аб123456" becomes "АБ123456". top "АБ" matches and
                                // "123456" passes, so the result is "АБ 123456", which is 9
                                // characters and fits the length cap.
                                text = text.substring(0, 2) + " " + text.substring(2)
                            } else {
                                layout.clearError()
                            }
                        } else {
                            layout.setErrorRes(R.string.additional_error_not_valid_id_series)
                            // An invalid series cuts the text to its first two characters,
                            // dropping everything typed after them.
                            if (text.length > 2) {
                                text = text.substring(0, 2)
                            }
                        }
                    }
                    // Reports the normalized text, as it is written back below.
                    if (originalValue != text) {
                        fieldsView.listener?.onValueChanged(item.field, text)
                    }
                } else {
                    // Empty input restores the plain title hint, skips the listener and leaves
                    // item.value empty.
                    layout.hint = field.title
                }
                // The stored value is taken from the rewritten Editable, so it includes the
                // inserted series space.
                s.replace(0, s.length, text)
                item.value = s.toString().trim()
            }
        }
    }

    /**
     * Stores and reports the raw text only when it differs from the value the row was built with.
     */
    private class ZipCodeTextWatcher(
        private val layout: TextInputLayout,
        private val originalValue: String,
        private val item: AdditionalFieldItem,
        private val fieldsView: AdditionalFieldsView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            layout.clearError()
            s.toString().let { text ->
                if (originalValue != text) {
                    item.value = text
                    fieldsView.listener?.onValueChanged(item.field, text)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * onValueChanged comes only from text rows; onItemClicked comes only from date cards.
     */
    interface Listener {
        fun onValueChanged(model: AdditionalField?, value: String)
        fun onItemClicked(item: AdditionalFieldItem)
    }
}

/**
 * These are compared with AdditionalField.type to pick each row's layout, limits, keyboard and
 * watchers.
 */
const val FIELD_TYPE_DATE_FIELD = "DateField"
const val FIELD_TYPE_PHONE = "Phone"
const val FIELD_TYPE_INTEGER = "Integer"
const val FIELD_TYPE_PASSPORT = "Passport"

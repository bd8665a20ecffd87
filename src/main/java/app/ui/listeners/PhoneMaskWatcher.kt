/*
 * Applies phone formatting to an EditText while the user types and keeps the cursor the same
 * distance from the end. beforeTextChanged records that distance and whether the edit removes one
 * character. afterTextChanged then formats the text and writes it back with setText. setText calls
 * the watcher again, and the formatting flag makes that nested call do nothing.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

class PhoneMaskWatcher : TextWatcher {
    private val editText: EditText
    private var deleting = false
    private var cursorOffset = 0

    constructor(
        editText: TextInputEditText
    ) {
        this.editText = editText
    }

    constructor(
        autoCompleteTextView: MaterialAutoCompleteTextView
    ) {
        this.editText = autoCompleteTextView
    }

    /** Any other phone field, as the first app's MaterialEditText ones. */
    constructor(
        phoneField: EditText
    ) {
        this.editText = phoneField
    }

    private var formatting = false

    override fun afterTextChanged(s: Editable) {
        if (!formatting) {
            // While deleting, formatting is only reapplied to short input
            if (deleting && s.toString().digitsOnly().length >= 4) {
                return
            }

            formatting = true

            setTextKeepingCursor(s.toString().formatPhone())

            formatting = false
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        cursorOffset = s.length - editText.selectionStart

        // Net removal of exactly one character counts as deleting: backspace gives count 1 and
        // after 0. Replacing two characters with one also counts.
        deleting = count - after == 1
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    private fun setTextKeepingCursor(text: String): EditText = editText.apply {
        setText(text)

        // The cursor goes cursorOffset characters before the end; if that position is 0 or below,
        // the cursor stays where setText left it.
        if (this.text.length - cursorOffset > 0) {
            setSelection(this.text.length - cursorOffset)
        }
    }
}

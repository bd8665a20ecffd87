/*
 * Reads a field's text without nulls and replaces it only when it differs, moving the cursor to
 * the end.
 */
package app.ui.ext

import android.widget.EditText

internal fun EditText.getTextOrEmpty(): String = text?.toString().orEmpty()

internal fun EditText.setTextIfChanged(text: String) {
    if (getText()?.toString() != text) {
        setText(text)
        setSelection(text.length)
    }
}

/*
 * Clears the error on textInputLayout, through the clearError extension, each time the watched
 * text changes.
 */
package app.ui.listeners

import app.ui.ext.clearError
import com.google.android.material.textfield.TextInputLayout

class TextInputErrorWatcher(private val textInputLayout: TextInputLayout) : TextWatcherCallbacks {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        textInputLayout.clearError()
    }
}

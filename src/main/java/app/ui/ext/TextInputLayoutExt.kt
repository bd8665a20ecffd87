/*
 * Sets, clears and announces error text on a TextInputLayout, and reads its field's text, which
 * throws when the layout has no EditText.
 */
package app.ui.ext

import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.clearError() {
    error = null
}

fun TextInputLayout.setError(@StringRes errorResId: Int) = setErrorAndAnnounce(
    resources.getString(errorResId)
)

fun TextInputLayout.setErrorAndAnnounce(errorMessage: String) {
    error = errorMessage
    // The hint is spoken before the message, so accessibility users hear which field the error
    // belongs to.
    announceForAccessibility("$hint $errorMessage")
}

fun TextInputLayout.getText(): String = editText!!.text.toString()

/*
 * Sets and clears a TextInputLayout's error text and reads its typed text. The resource-id
 * variants all resolve the string in showError and set it as the error. The CharSequence variants
 * set the error directly, where a null clears it just as hideError does.
 */
package ua.com.eldera.shop.utils.exts.view

import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.showError(@StringRes messageRes: Int) {
    error = context.getString(messageRes)
}

/**
 * Without the JvmName this would have the same JVM signature as the extension above,
 * showError(TextInputLayout, int), and the two would clash.
 */
@JvmName("showErrorOf")
fun showError(layout: TextInputLayout, @StringRes messageRes: Int) = layout.showError(messageRes)

fun TextInputLayout.showErrorRes(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.setErrorResource(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.setLayoutError(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.setRequiredError(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.showFieldError(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.showInputError(@StringRes messageRes: Int) = showError(messageRes)

/**
 * A null message clears the error instead of showing one.
 */
fun TextInputLayout.showInputError(message: CharSequence?) {
    error = message
}

fun TextInputLayout.setErrorMessage(@StringRes messageRes: Int) = showError(messageRes)

fun TextInputLayout.setErrorMessage(message: CharSequence?) {
    error = message
}

/**
 * The JvmName avoids the same clash with the setErrorMessage extension that takes a CharSequence.
 */
@JvmName("setErrorMessageOf")
fun setErrorMessage(layout: TextInputLayout, message: CharSequence?) = layout.setErrorMessage(message)

fun TextInputLayout.setErrorText(message: CharSequence?) {
    error = message
}

fun TextInputLayout.hideError() {
    error = null
}

fun TextInputLayout.clearLayoutError() = hideError()

fun TextInputLayout.clear() = hideError()

/**
 * Gives an empty string when the layout has no EditText or its text is null.
 */
fun TextInputLayout.getInputText(): String = editText?.text?.toString().orEmpty()

/**
 * TextInputLayout's own setHint takes precedence in member calls, so callers import this one under
 * another name.
 */
fun TextInputLayout.setHint(hint: String) {
    // Assigning the hint property goes to the member setter that takes a CharSequence, not back
    // into this function.
    this.hint = hint
}

/**
 * Despite the short name, this shows the resource string as the error, as showError does.
 */
fun TextInputLayout.show(@StringRes messageRes: Int) = showError(messageRes)

package ua.com.eldera.shop.utils.views

import android.widget.EditText
import androidx.annotation.StringRes

/**
 * Errors of the first app's input fields.
 */
object EditTextHelper {

    /** Shows the string of resId as the field's error. */
    @JvmStatic
    fun showError(editText: EditText, @StringRes resId: Int) {
        editText.error = editText.context.getString(resId)
    }
}

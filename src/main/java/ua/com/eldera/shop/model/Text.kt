/*
 * Text holds either a literal string or a string resource id and turns it into a String, given a
 * Context.
 */
package ua.com.eldera.shop.model

import android.content.Context
import androidx.annotation.StringRes

data class Text(
    val text: String,
    @StringRes val textResId: Int
) {
    constructor(@StringRes textResId: Int) : this("", textResId)
    constructor(text: String) : this(text, 0)

    fun asString(context: Context): String {
        // A resource id of 0 means there is no resource, which is what the String-only constructor
        // sets.
        return if (textResId == 0) {
            text
        } else {
            context.getString(textResId)
        }
    }
}

/*
 * Builds a readable device name from the manufacturer and model, joined by a space unless the
 * model already starts with the manufacturer, and capitalises the first letter.
 */
package ua.com.eldera.shop.util.ext

import android.os.Build
import java.util.Locale

fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    return StringBuilder().apply {
        // The check is case-sensitive. For example, "samsung" with "SM-G991B" gives "Samsung
        // SM-G991B", while "Google" with "Google Pixel" gives "Google Pixel".
        var firstCharacter = if (model.startsWith(manufacturer)) model else manufacturer
        if (firstCharacter.isNotEmpty()) {
            firstCharacter = firstCharacter.first().titlecase(Locale.getDefault()) + firstCharacter.substring(1)
        }
        append(firstCharacter)
        if (!model.startsWith(manufacturer)) {
            append(" ")
        }
        if (!model.startsWith(manufacturer)) {
            append(model)
        }
    }.toString()
}

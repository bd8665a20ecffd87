package ua.com.eldera.shop.utils.formatters

import android.text.Spanned
import ua.com.eldera.shop.util.ext.buildRegex
import ua.com.eldera.shop.utils.exts.fromHtml as parseHtml
import ua.com.eldera.shop.utils.exts.formatTitle as capitalizedTitle

/** The first app's premium screens' text helpers. */
object TextFormatter {

    /** A regex written as the shop writes it ("/.../", "/.../i" for any case). */
    @JvmStatic
    fun parseRegex(pattern: String): Regex = pattern.buildRegex()

    @JvmStatic
    fun fromHtml(html: String): Spanned = parseHtml(html)

    /** A title as the app shows titles: its first letter capitalized. */
    @JvmStatic
    fun formatTitle(title: String): String = capitalizedTitle(title)
}

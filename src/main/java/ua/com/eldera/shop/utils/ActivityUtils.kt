package ua.com.eldera.shop.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.util.Locale

/** Helpers for showing data: the locale numbers are formatted in, and text that comes as HTML. */
object ActivityUtils {

    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun locale(): Locale = getLocale()

    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

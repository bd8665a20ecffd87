package ua.com.eldera.shop.utils.exts

import android.content.Context
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.parseQueryParams

/**
 * A link's query as names and their values; see [parseQueryParams].
 */
fun String.parseQueryMap(): HashMap<String, ArrayList<String>>? = parseQueryParams()

fun String.toFilterMap(): HashMap<String, ArrayList<String>>? = parseQueryParams()

/**
 * Same as [copyToClipboard]; true when the text was copied.
 */
fun Context.copyText(label: String, text: String): Boolean = copyToClipboard(label, text)

package ua.com.eldera.shop.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.ArrayDeque

/**
 * Builds the text of a list, block by block: the spans opened with span() cover the text appended after them until
 * endList() closes them at the end of the block; build() closes the ones still open.
 */
class BulletListBuilder {
    /** A span opened at start, not applied yet. */
    private class OpenSpan(val start: Int, val what: Any)

    private val builder = SpannableStringBuilder()
    private val openSpans = ArrayDeque<OpenSpan>()

    fun span(what: Any) = apply { openSpans.addLast(OpenSpan(builder.length, what)) }

    fun append(text: CharSequence) = apply { builder.append(text) }

    fun newLine() = append("\n")

    fun endList() = apply {
        // Innermost first; each ends where the block ends.
        while (openSpans.isNotEmpty()) {
            val span = openSpans.removeLast()
            builder.setSpan(span.what, span.start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun build(): CharSequence {
        endList()
        return builder
    }
}

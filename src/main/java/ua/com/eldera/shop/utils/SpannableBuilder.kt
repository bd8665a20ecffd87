package ua.com.eldera.shop.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.ArrayDeque

/**
 * Builds styled text: text appended between pushSpan and the matching popSpan gets that span.
 */
class SpannableBuilder {
    /**
     * The start is fixed at push and the end at pop.
     */
    private data class Span(val start: Int, val span: Any)

    private val builder = SpannableStringBuilder()
    private val spanStack = ArrayDeque<Span>()

    fun append(value: CharSequence?) = apply { builder.append(value) }
    fun append(value: Int) = apply { builder.append(value.toString()) }
    fun appendNumber(value: Int) = apply { builder.append(value.toString()) }

    fun appendSeparator() = apply { builder.append(" / ") }
    fun appendColon() = apply { builder.append(":") }
    fun appendBullet() = apply { builder.append("•") }
    fun appendNewLine() = apply { builder.append("\n") }
    fun appendSpace() = apply { builder.append(" ") }

    /**
     * The span covers the text appended from now until the matching popSpan.
     */
    fun pushSpan(span: Any) = apply { spanStack.addLast(Span(builder.length, span)) }

    fun popSpan() = apply {
        // removeLast throws NoSuchElementException when no span is open.
        val pendingSpan = spanStack.removeLast()
        builder.setSpan(pendingSpan.span, pendingSpan.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun build(): CharSequence {
        // Open spans are closed innermost first, all ending at the current text end.
        while (spanStack.isNotEmpty()) popSpan()
        return builder
    }
}

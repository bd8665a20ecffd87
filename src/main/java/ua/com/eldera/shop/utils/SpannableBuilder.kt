package ua.com.eldera.shop.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import java.util.ArrayDeque

/**
 * Builds styled text: text appended between pushSpan and the matching popSpan gets that span.
 * setSpan opens a span at the start of the piece appended last; addSpan gives its span to the
 * next piece appended only.
 */
class SpannableBuilder {
    /**
     * The start is fixed at push and the end at pop.
     */
    private data class Span(val start: Int, val span: Any)

    private val builder = SpannableStringBuilder()
    private val spanStack = ArrayDeque<Span>()
    private var lastStart = 0
    private var nextSpan: Any? = null

    private fun add(value: CharSequence?) = apply {
        lastStart = builder.length
        builder.append(value)
        nextSpan?.let { span ->
            nextSpan = null
            builder.setSpan(span, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun append(value: CharSequence?) = add(value)
    fun append(value: Int) = add(value.toString())
    fun appendNumber(value: Int) = add(value.toString())
    fun appendText(value: CharSequence?) = add(value)
    fun text(value: CharSequence?) = add(value)

    fun appendSeparator() = add(" / ")
    fun appendColon() = add(":")
    fun appendBullet() = add("•")
    fun appendNewLine() = add("\n")
    fun appendSpace() = add(" ")

    fun separator() = appendSeparator()
    fun lineBreak() = appendNewLine()
    fun appendLineBreak() = appendNewLine()
    fun newline() = appendNewLine()
    fun space() = appendSpace()

    /** The blank that stands around an image span. */
    fun spacer() = appendSpace()

    /**
     * The span covers the text appended from now until the matching popSpan.
     */
    fun pushSpan(span: Any) = apply { spanStack.addLast(Span(builder.length, span)) }

    fun startSpan(span: Any) = pushSpan(span)

    /** Opens a span at the start of the piece appended last; endSpan closes it. */
    fun setSpan(span: Any) = apply { spanStack.addLast(Span(lastStart, span)) }

    fun span(span: Any) = setSpan(span)

    /** Makes the piece appended last bold. */
    fun bold() = apply {
        builder.setSpan(StyleSpan(Typeface.BOLD), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Makes the piece appended last clickable with the span given. */
    fun clickable(span: ClickableSpan) = apply {
        builder.setSpan(span, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Underlines the piece appended last. */
    fun underline() = apply {
        builder.setSpan(UnderlineSpan(), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** The span of the next piece appended, and of that piece only. */
    fun addSpan(span: Any) = apply { nextSpan = span }

    fun popSpan() = apply {
        // removeLast throws NoSuchElementException when no span is open.
        val pendingSpan = spanStack.removeLast()
        builder.setSpan(pendingSpan.span, pendingSpan.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun endSpan() = popSpan()

    /** The same span under the names the kit selector's rows use: applySpan opens it, finish closes it. */
    fun applySpan(span: Any) = pushSpan(span)

    fun finish() = popSpan()

    /** Drops the spans not applied yet: the open ones and the one waiting for the next piece. */
    fun clearSpan() = apply {
        spanStack.clear()
        nextSpan = null
    }

    /** Closes the open spans at the current end; the text appended next gets none of them. */
    fun clearSpans() = apply { while (spanStack.isNotEmpty()) popSpan() }

    fun build(): CharSequence {
        // Open spans are closed innermost first, all ending at the current text end.
        while (spanStack.isNotEmpty()) popSpan()
        return builder
    }
}

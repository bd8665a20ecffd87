/*
 * Builds styled text by appending pieces and wrapping ranges in spans kept on a stack. pushSpan
 * records a span with the current length as its start. popSpan takes the most recent span and
 * applies it up to the current length, so spans nest like brackets. build closes every span still
 * open, innermost first, before returning the text.
 */
package app.ui.views

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import androidx.core.content.ContextCompat
import java.util.ArrayDeque
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * StringBuilder with span control helper methods
 */
class SpannedTextBuilder {
    private data class Span(val start: Int, val span: Any)

    private val builder = SpannableStringBuilder()
    private val spanStack = ArrayDeque<Span>()

    fun appendInt(value: Int) = apply { builder.append(value.toString()) }

    fun appendCharSequence(value: CharSequence) = apply { builder.append(value) }
    fun appendString(value: String) = apply { builder.append(value) }

    fun appendSeparator() = apply { builder.append(" / ") }
    fun appendColon() = apply { builder.append(":") }
    fun appendComma() = apply { builder.append(",") }
    fun appendBullet() = apply { builder.append("•") }
    fun appendNewline() = apply { builder.append("\n") }
    fun appendSpace() = apply { builder.append(" ") }

    fun build(): CharSequence {
        while (spanStack.isNotEmpty()) popSpan()
        return builder
    }

    fun popSpan() = apply {
        val pendingSpan: Span = spanStack.removeLast()
        // With a start of 5 and the builder at length 8, the span covers characters 5 to 7. A span
        // must be pushed first, because removeLast throws NoSuchElementException on an empty
        // deque.
        builder.setSpan(pendingSpan.span, pendingSpan.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun appendBulletSpan(context: Context): SpannedTextBuilder {
        // The constructor that takes a bullet radius exists only from API 28, so older devices get
        // the default radius.
        val span: BulletSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BulletSpan(
                context.resources.getDimensionPixelOffset(R.dimen.rich_text_bullet_span_distance),
                ContextCompat.getColor(context, R.color.accent),
                3.dpToPx()
            )
        } else {
            BulletSpan(
                context.resources.getDimensionPixelOffset(R.dimen.rich_text_bullet_span_distance),
                ContextCompat.getColor(context, R.color.accent)
            )
        }
        return pushSpan(span)
    }

    fun pushSpan(span: Any) = apply { spanStack.addLast(Span(builder.length, span)) }
}

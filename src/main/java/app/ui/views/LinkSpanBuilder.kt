/*
 * Turns an HTML string into styled text whose links all report to one callback. linkify parses the
 * HTML and swaps each URLSpan for a ClickableSpan painted in linkColor. It then runs Linkify with
 * a URL pattern over the text and swaps the spans that step created in the same way, so a click
 * hands the URL to onLinkClick.
 */
package app.ui.views

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import androidx.annotation.ColorInt
import java.util.regex.Pattern
import ua.com.eldera.shop.util.ext.parseHtml

class LinkSpanBuilder(
    @ColorInt private val linkColor: Int,
    private val onLinkClick: (uri: String) -> Unit
) {

    private val urlPattern: Pattern by lazy {
        compileUrlPattern()
    }

    /**
     * The new span keeps the old span's range; removing the old URLSpan leaves the callback as the
     * only click handler.
     */
    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        val start: Int = builder.getSpanStart(span)
        val end: Int = builder.getSpanEnd(span)
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClick(span.url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = linkColor
                }
            },
            start,
            end,
            0
        )
        builder.removeSpan(span)
    }

    private fun compileUrlPattern(): Pattern {
        // Matches http, https, ftp and file URLs; the final character cannot be a period, comma,
        // colon or question mark, so trailing sentence punctuation stays outside the link.
        val urlRegex =
            "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"
        return Pattern.compile(urlRegex)
    }

    fun linkify(html: String): Spannable {
        val spannable: CharSequence = html.parseHtml()
        val builder = SpannableStringBuilder(spannable).apply {
            getSpans(0, spannable.length, URLSpan::class.java).forEach { replaceUrlSpan(this, it) }
            Linkify.addLinks(this, urlPattern, null)
            getSpans(0, spannable.length, URLSpan::class.java).forEach { replaceUrlSpan(this, it) }
        }
        return builder
    }
}

package spannable

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R

/**
 * Builds text of plain and styled parts: style() starts a part in the app's text colour and end()
 * closes it.
 */
class SpanBuilder {
    private val builder = SpannableStringBuilder()
    private var styleStart = -1
    private var styleColor = 0

    fun append(text: CharSequence) = apply { builder.append(text) }

    fun newLine() = apply { builder.append("\n") }

    fun style(context: Context) = apply {
        styleStart = builder.length
        styleColor = ContextCompat.getColor(context, R.color.text_color)
    }

    fun end() = apply {
        if (styleStart >= 0) {
            builder.setSpan(ForegroundColorSpan(styleColor), styleStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styleStart = -1
        }
    }

    fun build(): CharSequence = builder
}

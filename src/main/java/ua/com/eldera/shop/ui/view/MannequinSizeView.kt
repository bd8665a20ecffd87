/*
 * Shows how a single body measurement compares with a mannequin's allowed range. Depending on the
 * result, it shows either a status icon or a difference badge. Values are formatted with a dot as
 * the decimal separator and at most two decimals.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ItemRowBinding
import app.ui.ext.setTintColor
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.hasFraction
import app.ui.views.SpannedTextBuilder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class MannequinSizeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * DecimalFormatSymbols() follows the default locale, so the separator is forced to '.' to keep
     * output such as "1.5" the same in every locale.
     */
    private val formatSymbols = DecimalFormatSymbols().apply {
        decimalSeparator = '.'
    }
    private val decimalFormat = DecimalFormat("#.##", formatSymbols)

    private val binding: ItemRowBinding = ItemRowBinding.inflate(LayoutInflater.from(context), this)

    private fun formatValue(value: Double, operator: String, measure: String?): String {
        // When hasFraction() is false, toInt drops the ".0", so 3.0 prints as "3". When it is
        // true, "#.##" keeps up to two digits, so 1.5 prints as "1.5".
        val formattedValue = if (value.hasFraction()) {
            decimalFormat.format(value)
        } else value.toInt().toString()
        return StringBuilder().apply {
            append(operator)
            append(formattedValue)
            // With a null measure the result has no trailing space, for example "+2" instead of
            // "+2 cm".
            measure?.let {
                append(" ")
                append(it)
            }
        }.toString()
    }

    fun bindSize(value: Double, min: Double, max: Double, isDataValid: Boolean, measure: String?) {
        // Branches are checked in order, so invalid data or a value of zero shows the pin icon
        // even when zero falls inside the range.
        when {
            !isDataValid || value == 0.0 -> {
                binding.container.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
                binding.image.setImageResource(R.drawable.ic_pin)
                binding.image.setTintColor(R.color.primary_text)
            }
            // Example: value 88 with min 90 gives "+2" with a green "smaller" badge, while value
            // 97 with max 94 gives "-3" with a red "bigger" badge.
            value < min -> {
                binding.container.visibility = View.VISIBLE
                binding.image.visibility = View.GONE
                binding.titleText.text = formatValue(Math.abs(min - value), "+", measure)
                binding.subtitleText.text = SpannedTextBuilder().appendString(context.getString(R.string.mannequin_size))
                    .appendColon()
                    .appendSpace().appendString(context.getString(R.string.mannequin_smaller)).build()
                binding.subtitleText.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green)
            }
            value > max -> {
                binding.container.visibility = View.VISIBLE
                binding.image.visibility = View.GONE
                binding.titleText.text = formatValue(Math.abs(max - value), "-", measure)
                binding.subtitleText.text = SpannedTextBuilder().appendString(context.getString(R.string.mannequin_size)).appendColon()
                    .appendSpace().appendString(context.getString(R.string.mannequin_bigger)).build()
                binding.subtitleText.backgroundTintList = ContextCompat.getColorStateList(context, R.color.red_primary)
            }
            value in min..max -> {
                binding.container.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
                binding.image.setImageResource(R.drawable.ic_done)
                binding.image.setTintColor(R.color.primary_status_positive)
            }
            else -> {
                binding.container.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
                binding.image.setImageResource(R.drawable.ic_pin)
                binding.image.setTintColor(R.color.primary_text)
            }
        }
    }

    fun setSuggestedValueGravity(gravity: Int) {
        binding.titleText.gravity = gravity
    }
}

/*
 * Shows a lowest-price line and an old-price line below it, each optionally followed by a red
 * discount percent. The mode styled attribute is read once during construction and changes the
 * layout and wording: "cart" aligns the title to the end, and both "cart" and "tabAll" use the
 * full price description string. updatePrices rebuilds both lines on every call.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import app.ui.binding.TwoTextItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp
import app.ui.views.SpannedTextBuilder

class LowestPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Stays empty when the attribute is not set, so neither mode-specific branch applies.
     */
    private var mode = ""
    private val binding = TwoTextItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        context.obtainStyledAttributes(attrs, R.styleable.LowestPriceView, defStyle, 0).apply {
            mode = getString(R.styleable.LowestPriceView_mode) ?: ""
            recycle()
        }
        if (mode == "cart") {
            // gravity here is the gravity of this layout, aligning its content to the end
            binding.titleText.updateLayoutParams {
                gravity = Gravity.END
            }
        }

        if (isInEditMode) {
            // These sample values give the layout editor a fully populated preview with both
            // discount percents shown.
            updatePrices(2999.0, 27, 3500.0, 40)
        }
    }

    fun updatePrices(
        priceWithDiscount: Double,
        percentDiscount: Int,
        priceWithoutDiscount: Double,
        percentWithoutDiscount: Int,
    ) {
        // The whole view collapses when the discounted price is zero or negative; in that case the
        // title text is left unchanged.
        visibility = if (priceWithDiscount > 0.0) View.VISIBLE else View.GONE
        if (priceWithDiscount > 0.0) {
            val lowestPriceText = if (mode == "tabAll" || mode == "cart") {
                context.getString(R.string.price_description_full, priceWithDiscount.formatPrice().replaceSpacesWithNbsp())
            } else context.getString(R.string.price_description, priceWithDiscount.formatPrice().replaceSpacesWithNbsp())
            // With a positive percent, the title becomes the price text in the primary text color,
            // a space, and then the percent in red. With zero, it is plain text.
            if (percentDiscount > 0) {
                binding.titleText.text = SpannedTextBuilder().pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.primary_text))).appendString(lowestPriceText).popSpan()
                    .appendSpace().pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.red_primary))).appendString(percentDiscount.formatDiscountPercent()).popSpan().build()
            } else binding.titleText.text = lowestPriceText
        }

        // The old-price line's visibility depends on priceWithoutDiscount, but its text is filled
        // in only inside the priceWithDiscount > 0.0 branch below.
        binding.valueText.visibility = if (priceWithoutDiscount > 0.0) View.VISIBLE else View.GONE
        if (priceWithDiscount > 0.0) {
            if (percentWithoutDiscount > 0) {
                binding.valueText.text = SpannedTextBuilder().pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.primary_text)))
                    .appendString(context.getString(R.string.old_price_value, priceWithoutDiscount.formatPrice().replaceSpacesWithNbsp()))
                    .popSpan().appendSpace().pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.red_primary)))
                    .appendString(percentWithoutDiscount.formatDiscountPercent()).popSpan().build()
            } else binding.valueText.text =
                context.getString(R.string.old_price_value, priceWithoutDiscount.formatPrice().replaceSpacesWithNbsp())
        }
    }
}

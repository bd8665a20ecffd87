/*
 * Shows one product option as a title above a chip group of its values, rebuilt on each bind. Each
 * chip reports its value to the caller's callback when tapped.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.chip.ChipGroup
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.ui.view.OfferOptionValueView
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class OfferOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val vLayoutValues: ChipGroup
        get() = findViewById(ViewIds.vLayoutValues)
    private val vTitle: TextView
        get() = findViewById(ViewIds.vTitle)

    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        inflate(context, R.layout.view_offer_option, this)
    }

    fun bind(option: OfferOptionsResult.Option, onClick: (OfferOptionsResult.Option.Value) -> Unit) {
        vTitle.text = option.title
        // Clearing first keeps a rebind from adding chips next to the old ones.
        vLayoutValues.removeAllViews()
        option.values.forEach { value ->
            val valueView = OfferOptionValueView(context)
            // The selected state comes from the data and is drawn without animation, since the
            // chips are new.
            valueView.bindValue(value, value.selected, animate = false)
            valueView.setThrottledClickListener {
                // A tap is only reported when the value has at least one offer, so a null or empty
                // offers list leaves the chip inert.
                value.offers?.firstOrNull()?.let { onClick(value) }
            }
            vLayoutValues.addView(valueView)
        }
    }
}

/*
 * Shows a price, an optional crossed-out old price and a currency inside one of two inflated
 * layouts, picked by the priceStyle attribute at construction. The oldPriceEnabled flag, fixed
 * from style in init and changeable later through showOldPrice, decides whether setPrices and
 * setOffer touch the old price at all. The whole-number setPrices overload and setPrice show the
 * old price only when it is strictly higher than the price. setOffer, which showStatus and
 * bindData also reach, follows the offer's own hasOldPrice and hasPrice checks and colours by
 * availability.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat


import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Goods
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.formatOldPrice
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.hasOldPrice
import ua.com.eldera.shop.utils.exts.hasPrice
import ua.com.eldera.shop.utils.exts.isAvailable

class PriceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Each child is looked up by id on every access, so these resolve only after a layout is
     * inflated; init inflates before touching any of them.
     */
    private val vOldPrice: CrossedTextView
        get() = findViewById(ViewIds.vOldPrice)
    private val vPrice: TextView
        get() = findViewById(ViewIds.vPrice)
    private val vPriceCurrency: TextView
        get() = findViewById(ViewIds.vPriceCurrency)

    /**
     * Gates the old price and red colouring in showPrices, setOffer and getPriceColor.
     */
    private var oldPriceEnabled: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceView, defStyle, 0)
        // The priceStyle string picks the layout. A missing value becomes "" and takes
        // the vertical branch.
        when (val priceStyle = typedArray.getString(R.styleable.PriceView_priceStyle) ?: "") {
            "tabAll" -> {
                // The "tabAll" style always enables the old price and reads neither
                // priceShowOldPrice nor the size attributes.
                orientation = HORIZONTAL
                LinearLayout.inflate(context, R.layout.view_price_tab_all, this)
                oldPriceEnabled = true
            }
            else -> {
                orientation = VERTICAL
                when (priceStyle) {
                    "gravityEnd" -> gravity = Gravity.END
                }
                LinearLayout.inflate(context, R.layout.view_price, this)
                // An absent attribute counts as true.
                oldPriceEnabled = typedArray.getBoolean(R.styleable.PriceView_priceShowOldPrice, true)
                if (oldPriceEnabled) {
                    // The fallback is the size the inflated layout already gives, so a missing
                    // attribute leaves the text unchanged.
                    val oldPriceTextSize = typedArray.getDimension(R.styleable.PriceView_priceOldPriceSize, vOldPrice.textSize)
                    vOldPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldPriceTextSize)
                } else {
                    vOldPrice.visibility = View.GONE
                }
                val priceTextSize = typedArray.getDimension(R.styleable.PriceView_priceSize, vPrice.textSize)
                vPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize)
                // The currency follows the price at 0.7 of its size: a 40 px price gives a 28 px
                // currency.
                vPriceCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize * 0.7f)
            }
        }
        // All attribute reads happen above, before the array is recycled.
        typedArray.recycle()
        // In the layout preview with the old price disabled, both texts take the default dark
        // colour.
        if (isInEditMode) {
            if (!oldPriceEnabled) {
                vPrice.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                vPriceCurrency.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
            }
        }
    }

    @ColorRes
    private fun getPriceColor(it: Offer) = when {
        // Order matters: an unavailable offer stays grey even when it has an old price.
        !it.isAvailable() -> R.color.black_60
        oldPriceEnabled && it.hasOldPrice() -> R.color.red
        else -> R.color.rozetka_black
    }

    /**
     * For example, setPrices(900, 1200) shows 1200 crossed out and 900 in red, while
     * setPrices(900) or setPrices(900, 900) hides the old price.
     */
    fun setPrices(price: Int, oldPrice: Int = 0, currency: String? = null) =
        showPrices(oldPrice > price, price.formatPrice(), oldPrice.formatOldPrice(), currency)

    /**
     * Prices in hryvnias with kopecks, as a kit's totals are summed: shown as setPrices shows whole
     * ones, the old price only when strictly greater than the price.
     */
    fun setPrices(price: Double, oldPrice: Double = 0.0, currency: String? = null) =
        showPrices(oldPrice > price, price.formatPrice(), oldPrice.formatOldPrice(), currency)

    private fun showPrices(hasOldPrice: Boolean, priceText: String, oldPriceText: String, currency: String?) {
        // When disabled, the old price view and the colours are left as earlier calls or init set
        // them.
        if (oldPriceEnabled) {
            if (hasOldPrice) {
                vOldPrice.text = oldPriceText
                vOldPrice.visibility = View.VISIBLE
                vPrice.setTextColor(ContextCompat.getColor(context, R.color.red))
                vPriceCurrency.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                vOldPrice.visibility = View.GONE
                vPrice.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
                vPriceCurrency.setTextColor(ContextCompat.getColor(context, R.color.rozetka_black))
            }
        }
        vPrice.text = priceText
        vPriceCurrency.visibility = View.VISIBLE
        // A null currency keeps whatever currency text the view already shows.
        if (currency != null) {
            vPriceCurrency.text = currency
        }
    }

    /**
     * A kit's total. With the kit's full discount shown, its old total stands crossed out beside it
     * (its rows then show their full prices); otherwise the rows show their own discounts and the
     * total stands alone.
     */
    fun setPrice(price: Int, oldPrice: Int, currency: String, isShowFullDiscount: Boolean) =
        setPrices(price, if (isShowFullDiscount) oldPrice else 0, currency)

    fun setPriceText(price: String) {
        vOldPrice.visibility = View.GONE
        // Only a trailing "грн" is cut off, and the currency view is shown with its current text
        // and colours.
        vPrice.text = price.removeSuffix("грн")
        vPriceCurrency.visibility = View.VISIBLE
    }

    fun showStatus(status: String, price: Int, oldPrice: Int, currency: String?) {
        // A fresh Offer makes these values follow setOffer's rules, and a null currency becomes an
        // empty string.
        setOffer(Offer().apply {
            this.status = status
            this.price = price.toDouble()
            this.oldPrice = oldPrice.toDouble()
            this.currency = currency ?: ""
        })
    }

    /** A first-app goods row: its status, price, old price and currency, shown as an offer's. */
    fun bindData(goods: Goods) {
        // A null status is passed on as an empty string.
        showStatus(goods.status ?: "", goods.price, goods.oldPrice, goods.currency)
    }

    fun setOffer(offer: Offer) {
        if (oldPriceEnabled && offer.hasOldPrice()) {
            vOldPrice.visibility = View.VISIBLE
            vOldPrice.text = offer.oldPrice.formatOldPrice()
        } else {
            // The text is cleared so a later showOldPrice() call reveals no stale value.
            vOldPrice.text = ""
            vOldPrice.visibility = View.GONE
        }
        if (offer.hasPrice()) {
            vPrice.visibility = View.VISIBLE
            vPriceCurrency.visibility = View.VISIBLE
            vPrice.text = offer.price.formatPrice()
            ContextCompat.getColor(context, getPriceColor(offer)).let {
                vPrice.setTextColor(it)
                vPriceCurrency.setTextColor(it)
            }
        } else {
            // INVISIBLE keeps the space, so surrounding layout does not shift when there is no
            // price.
            vPrice.visibility = View.INVISIBLE
            vPriceCurrency.visibility = View.INVISIBLE
        }
    }

    /**
     * Whether the old price may be shown at all; rows set it from the flavour.
     */
    var showOldPrice: Boolean
        get() = oldPriceEnabled
        set(value) {
            // Only the flag changes; the views follow at the next setPrices or setOffer call.
            oldPriceEnabled = value
        }

    fun hideOldPrice() {
        // INVISIBLE keeps the old price's space, and the next binding call may overrule this.
        vOldPrice.visibility = View.INVISIBLE
    }

    fun showOldPrice() {
        vOldPrice.visibility = View.VISIBLE
    }

    companion object
}

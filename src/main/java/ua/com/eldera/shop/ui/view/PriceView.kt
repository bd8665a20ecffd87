/*
 * Renders a price with a currency sign, and optionally an old price and a discount percent, using
 * one of two layouts chosen by a style attribute. oldPriceEnabled, taken from attributes and
 * FeatureFlags, decides whether the old price and discount views may show. Text color reflects
 * discount and purchasability. bindPrices works from raw numbers and bindOffer from an Offer; both
 * setPrice overloads delegate to them, and both paths end in showPrice.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.di.FeatureFlags
import app.di.StyleableAttrIds
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.utils.exts.formatOldPrice
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.isDiscounted
import ua.com.eldera.shop.util.ext.isOrderable
import ua.com.eldera.shop.util.ext.isPurchasable

class PriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * oldPrice and currency are vals because both branches of the style switch assign them; the
     * other views are assigned there too.
     */
    private val oldPrice: TextView
    private lateinit var discount: TextView
    private lateinit var price: TextView
    private lateinit var priceCents: TextView
    private val currency: TextView
    private var oldPriceEnabled = false

    /**
     * Changing this only updates the flag; views change at the next bind call.
     */
    var showOldPrice: Boolean
        get() = oldPriceEnabled
        set(oldPriceEnabled) {
            this.oldPriceEnabled = oldPriceEnabled
        }

    init {
        // Attribute indices: 0 is the show-old-price flag (default true), 1 the old price text
        // size, 2 the price text size, and 3 the style string. Null or unknown styles fall to the
        // vertical layout.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrIds.priceViewAttrs, defStyleAttr, 0)
        val style = array.getString(3)
        when (style) {
            "tabAll" -> {
                setOrientation(HORIZONTAL)
                inflate(context, R.layout.merge_layout_price_tab_all_flat, this@PriceView)
                oldPrice = findViewById<TextView>(R.id.text_old_price_main)
                discount = findViewById<TextView>(R.id.text_price_discount)
                price = findViewById<TextView>(R.id.text_price_main)
                priceCents = findViewById<TextView>(R.id.text_coins_main)
                currency = findViewById<TextView>(R.id.text_currency)
                // In the tabAll layout only the feature flag enables the old price; attribute 0
                // and the size attributes are not read.
                oldPriceEnabled = FeatureFlags.oldPriceFeatureEnabled
            }

            else -> {
                orientation = VERTICAL
                // gravityEnd uses the vertical layout with children aligned to the end.
                if (style == "gravityEnd") {
                    gravity = Gravity.END
                }
                inflate(context, R.layout.merge_layout_price_flat, this@PriceView)
                oldPrice = findViewById<TextView>(R.id.text_old_price_main)
                discount = findViewById<TextView>(R.id.text_price_discount)
                price = findViewById<TextView>(R.id.text_price_main)
                priceCents = findViewById<TextView>(R.id.text_coins_main)
                currency = findViewById<TextView>(R.id.text_currency)
                oldPriceEnabled =
                    array.getBoolean(0, true) && FeatureFlags.oldPriceFeatureEnabled
                if (oldPriceEnabled) {
                    oldPrice.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        array.getDimension(1, oldPrice.getTextSize())
                    )
                } else {
                    oldPrice.isGone = true
                }

                discount.isGone = true
                val priceSize = array.getDimension(2, price.getTextSize())
                price.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceSize)
                // Currency text is 70% of the price size: a 20 px price gives a 14 px currency.
                currency.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceSize * 0.7f)
            }
        }

        currency.text = "\u20b4"
        array.recycle()

        // The layout preview gets dark price colors when the old price is off, since no bind call
        // runs there.
        if (isInEditMode && !oldPriceEnabled) {
            price.setTextColor(ContextCompat.getColor(context, R.color.black_text_color))
            currency.setTextColor(ContextCompat.getColor(context, R.color.black_text_color))
        }
    }

    /**
     * The price with the one it had before a markdown, as bindPrices shows them: an old price no
     * higher than the price shows no markdown.
     */
    fun setPrice(price: Double, oldPrice: Double = 0.0) = bindPrices(price, oldPrice)

    /**
     * A row's price by its offer's status, shown as bindOffer shows an offer's: hidden (keeping its
     * space) when the offer can't be ordered, grey when it can't be bought, red with the old price
     * beside it when marked down.
     */
    fun setPrice(status: String, price: Double, oldPrice: Double) =
        bindOffer(Offer().apply {
            this.status = status
            this.price = price
            this.oldPrice = oldPrice
        })

    /**
     * With the old price enabled, previousPrice above newPrice shows the old price and turns the
     * price red; for example, 90 with 100 before shows 100 and a red 90. Otherwise the old price
     * is hidden and the price is dark. A discountPercent of 0 hides the discount. With the old
     * price disabled, colors change only under oldPriceColorEnabled and are otherwise left from
     * the last bind.
     */
    fun bindPrices(newPrice: Double, previousPrice: Double = 0.0, discountPercent: Int = 0) {
        oldPrice.isVisible = oldPriceEnabled
        discount.isVisible = oldPriceEnabled

        if (oldPriceEnabled) {
            if (previousPrice > newPrice) {
                val color = getColor(context, R.color.red)
                oldPrice.text = previousPrice.formatOldPrice()
                price.setTextColor(color)
                priceCents.setTextColor(color)
                currency.setTextColor(color)
            } else {
                oldPrice.isGone = true
                val color = getColor(context, R.color.black_text_color)
                price.setTextColor(color)
                priceCents.setTextColor(color)
                currency.setTextColor(color)
            }

            discount.isVisible = discountPercent > 0
            discount.text = formatDiscountPercent(discountPercent)
        } else if (FeatureFlags.oldPriceColorEnabled) {
            val color = if (previousPrice > newPrice) {
                getColor(context, R.color.red)
            } else {
                getColor(context, R.color.black_text_color)
            }
            price.setTextColor(color)
            priceCents.setTextColor(color)
            currency.setTextColor(color)
        }

        showPrice(newPrice)
        currency.isVisible = true
    }

    /**
     * The whole formatted value goes into the main price view; the cents view is always hidden.
     */
    private fun showPrice(value: Double) {
        val text = value.formatPrice(false)
        price.text = text
        priceCents.isGone = true
    }

    /**
     * Returns a color resource id, not a color. A non-purchasable offer is grey even when
     * discounted.
     */
    private fun priceColor(offer: Offer): Int {
        return if (!offer.isPurchasable()) {
            R.color.gray22
        } else {
            if (oldPriceEnabled || FeatureFlags.oldPriceColorEnabled) {
                if (offer.isDiscounted()) {
                    R.color.red
                } else {
                    R.color.black_text_color
                }
            } else {
                R.color.black_text_color
            }
        }
    }

    fun showPriceText(price: String) {
        oldPrice.isVisible = false
        // Removes a fixed trailing suffix if present, then shows the currency view beside the
        // text.
        this.price.text = price.removeSuffix("\u0433\u0440\u043d")
        currency.isVisible = true
    }

    fun bindOffer(offer: Offer) {
        // Clears text left from a previously bound offer before deciding what to show.
        oldPrice.text = ""

        if (oldPriceEnabled && offer.isDiscounted()) {
            oldPrice.isVisible = true
            oldPrice.text = offer.oldPrice.formatOldPrice()
            discount.isVisible = offer.percentDiscount > 0
            discount.text = formatDiscountPercent(offer.percentDiscount)
        } else {
            discount.isGone = true
        }

        // A non-orderable offer keeps the price views invisible rather than gone, so their space
        // stays reserved.
        if (offer.isOrderable()) {
            val color = ContextCompat.getColor(context, priceColor(offer))
            price.isVisible = true
            price.setTextColor(color)
            priceCents.setTextColor(color)
            showPrice(offer.price)
            currency.isVisible = true
            currency.setTextColor(color)
        } else {
            price.isInvisible = true
            priceCents.isInvisible = true
            currency.isInvisible = true
        }
    }

    fun showOldPriceView() {
        oldPrice.isVisible = true
    }

    companion object
}

/*
 * Shows an offer's status line, old price and current price in a vertical stack. The constructor
 * inflates the child layout and applies optional pixel text sizes from XML attributes. bindOffer
 * is then called for each offer. It toggles each child's visibility and picks the texts, colors
 * and price background from offer.status through the private when-mappings. The child views are
 * not cached: each property getter runs findViewById again on every access.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.isDiscounted
import ua.com.eldera.shop.util.ext.isOrderable
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.invisible
import ua.com.eldera.shop.utils.exts.view.show

class PriceView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : 
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Every read calls findViewById, so these only resolve after the inflate in init has added the
     * children.
     */
    private val vStatus: TextView
        get() = findViewById(ViewIds.view_price_2_tv_status)
    private val vOldPrice: TextView
        get() = findViewById(ViewIds.view_price_2_tv_old_price)
    private val vPrice: TextView
        get() = findViewById(ViewIds.view_price_2_tv_price)

    init {
        orientation = VERTICAL

        LinearLayout.inflate(context, R.layout.view_price_2, this)

        // Attributes are read by raw index (0 price, 1 old price, 2 status) rather than generated
        // constants, so these indices must match the entry order of the PriceView2 styleable
        // array.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PriceView2, defStyleAttr, 0)
        val status = ta.getDimensionPixelSize(2, 0).toFloat()
        val oldPrice = ta.getDimensionPixelSize(1, 0).toFloat()
        val price = ta.getDimensionPixelSize(0, 0).toFloat()
        ta.recycle()

        // A value of 0 means the attribute was not given, so the text size from the inflated
        // layout is kept.
        if (status > 0) vStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, status)
        if (price > 0) vPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, price)
        if (oldPrice > 0) vOldPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldPrice)
    }

    fun bindOffer(offer: Offer) {
        if (shouldShowStatus(offer)) {
            vStatus.show()
            vStatus.text = getStatusText(offer)
            vStatus.setTextColor(getStatusColor(offer))
        } else {
            vStatus.hide()
        }

        if (offer.isDiscounted()) {
            vOldPrice.show()
            vOldPrice.text = formatPrice(offer.oldPrice, offer.currency)
        } else {
            vOldPrice.hide()
        }

        // When not orderable, the price view uses invisible() rather than hide(), unlike the
        // status and old price.
        if (offer.isOrderable()) {
            vPrice.show()
            vPrice.text = formatPrice(offer.price, offer.currency)
            vPrice.setTextColor(getPriceColor(offer))
        } else {
            vPrice.invisible()
        }

        // The background is assigned for every offer, whether or not the price text is shown.
        vPrice.background = ContextCompat.getDrawable(context, getPriceBackgroundRes(offer))
    }

    /**
     * Matching here is case-sensitive, while shouldShowStatus ignores case, so a status of
     * "Limited" passes that check but falls to the else branch and gets the unavailable text.
     */
    private fun getStatusText(offer: Offer) = when (offer.status) {
        "available" -> resources.getString(R.string.offer_status_available)
        "unavailable" -> resources.getString(R.string.offer_status_unavailable)
        "out_of_stock" -> resources.getString(R.string.offer_status_out_of_stock)
        "archive" -> resources.getString(R.string.offer_status_archive)
        "waiting_for_supply" -> resources.getString(R.string.offer_status_waiting_for_supply)
        "hidden" -> resources.getString(R.string.offer_status_unavailable)
        "call" -> resources.getString(R.string.offer_status_call)
        "limited" -> resources.getString(R.string.offer_status_limited)
        else -> resources.getString(R.string.offer_status_unavailable)
    }

    /**
     * Only three statuses get a distinct color; every other status, including null, uses dark
     * grey.
     */
    private fun getStatusColor(offer: Offer) = when (offer.status) {
        "available" -> ContextCompat.getColor(context, R.color.text_green)
        "waiting_for_supply" -> ContextCompat.getColor(context, R.color.text_purple)
        "limited" -> ContextCompat.getColor(context, R.color.text_orange)
        else -> ContextCompat.getColor(context, R.color.text_grey_dark)
    }

    /**
     * A waiting_for_supply offer keeps a black price even when isPurchasable() is false; other
     * non-purchasable offers get light grey.
     */
    private fun getPriceColor(offer: Offer) =
        if (offer.isPurchasable() || offer.status == "waiting_for_supply") {
            ContextCompat.getColor(context, R.color.text_black)
        } else {
            ContextCompat.getColor(context, R.color.text_grey_light)
        }

    /**
     * For example, "out_of_stock" gets the grey background, "waiting_for_supply" purple, and
     * "available" or any unknown status yellow.
     */
    private fun getPriceBackgroundRes(offer: Offer) = when (offer.status) {
        "unavailable", "out_of_stock" -> R.drawable.bg_price_view_grey
        "waiting_for_supply" -> R.drawable.bg_price_view_purple
        else -> R.drawable.bg_price_view_yellow
    }

    /**
     * For example, price 0 with status "limited" hides the status, and price 10 with "available"
     * also hides it, since "available" is not in the list.
     */
    private fun shouldShowStatus(offer: Offer) =
        offer.price > 0 && offer.status.containsIgnoreCase(
            "limited",
            "out_of_stock",
            "unavailable",
            "waiting_for_supply",
            "call"
        )

    /**
     * A null receiver matches nothing, because String.equals with a null argument returns false.
     */
    private fun String?.containsIgnoreCase(vararg elements: String) = elements.any { it.equals(this, true) }
}

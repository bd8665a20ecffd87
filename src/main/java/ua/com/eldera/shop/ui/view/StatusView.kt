/*
 * Shows an offer's purchase status as colored text, or hides itself when the offer is not
 * purchasable. `bind` decides visibility with `isPurchasable`. `applyStatus` then picks the text
 * and color by exact status match, falling back to the unavailable text and red. `bind` passes
 * `offer.preorder`, not its own `force`, as the text flag. So a preorder offer always reads as
 * preorder, while `force` only affects purchasability.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.getColor

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    private fun applyStatus(status: String, force: Boolean) {
        isVisible = true
        text = context.getString(getStatusTextResId(status, force))
        setTextColor(getColor(context, getStatusColorResId(status)))
    }

    @StringRes
    private fun getStatusTextResId(status: String, force: Boolean) = when {
        force -> R.string.offer_purchase_preorder
        status == "available" -> R.string.offer_purchase_available
        status == "limited" -> R.string.offer_purchase_limited
        status == "out_of_stock" -> R.string.offer_purchase_out_of_stock
        status == "archive" -> R.string.offer_purchase_archive
        status == "call" -> R.string.offer_purchase_call
        status == "waiting_for_supply" -> R.string.offer_purchase_waiting_for_supply
        else -> R.string.offer_purchase_unavailable
    }

    @ColorRes
    private fun getStatusColorResId(status: String) = when {
        status == "available" -> R.color.green_70
        status == "limited" -> R.color.gold_80
        status == "waiting_for_supply" -> R.color.blue_70
        else -> R.color.red_70
    }

    /**
     * True when the receiver contains any of the given substrings, ignoring case.
     */
    private fun String.containsIgnoreCase(vararg substring: String) = substring.any { this.contains(it, ignoreCase = true) }

    /**
     * `&&` binds tighter than `||`, so "available" passes only with preorder or force, while the
     * listed statuses pass by substring. For example, "out_of_stock" with price 10.0 and
     * `readyForShipment` 0 is shown in red. "available" without preorder or force is hidden, as is
     * "archive". "waiting_for_supply" is shown even at price 0. A case variant such as "LIMITED"
     * passes here but gets the unavailable text, since the text lookup is exact.
     */
    private fun isPurchasable(offer: Offer, force: Boolean) =
        (offer.status == "available" && (offer.preorder || force) || offer.status.orEmpty().containsIgnoreCase(
            "limited", "out_of_stock", "unavailable", "waiting_for_supply", "call"
        )) &&
        (offer.price > 0.0 || offer.status == "waiting_for_supply") && offer.readyForShipment != 1

    fun bind(offer: Offer, force: Boolean = false) {
        if(isPurchasable(offer, force)) {
            applyStatus(offer.status.orEmpty(), offer.preorder)
        }
        else {
            isGone = true
        }
    }
}

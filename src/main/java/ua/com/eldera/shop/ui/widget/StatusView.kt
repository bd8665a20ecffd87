/*
 * Shows an offer's availability as colored text, turning a status string into a string resource
 * and a color resource. setStatus always shows the view. bindOffer shows it only for priced offers
 * whose status is restricted, and hides it otherwise.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.getColorInt

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    private @StringRes
    /**
     * isEmpty wins over the status and gives the empty string, but the color is still picked from
     * the status alone. Unknown statuses, including "unavailable", fall to
     * offer_status_unavailable.
     */
    fun getStatusTextRes(status: String, isEmpty: Boolean): Int = when {
        isEmpty -> R.string.empty
        status == "archive" -> R.string.offer_status_archive
        status == "available" -> R.string.offer_status_available
        status == "out_of_stock" -> R.string.offer_status_out_of_stock
        status == "waiting_for_supply" -> R.string.offer_status_waiting_for_supply
        status == "call" -> R.string.offer_status_call
        status == "limited" -> R.string.offer_status_limited
        else -> R.string.offer_status_unavailable
    }

    private @ColorRes
    fun getStatusColorRes(status: String): Int = when {
        status == "limited" -> R.color.orange
        status == "waiting_for_supply" -> R.color.purple
        status == "available" -> R.color.rozetka_green
        else -> R.color.rozetka_black
    }

    private infix fun String.matchesAnyIgnoreCase(any: Array<String>): Boolean = any.any { it.equals(this, true) }

    /**
     * True only when price is above zero and status is one of five values, compared
     * case-insensitively with null taken as empty, so "archive" and "available" are hidden by
     * bindOffer. The resource lookups compare exactly, so "Limited" passes here but is then shown
     * as offer_status_unavailable in black.
     */
    private fun Offer.isStatusRestricted() = price > 0 && (status ?: "") matchesAnyIgnoreCase arrayOf(
        "limited", "out_of_stock", "unavailable", "waiting_for_supply", "call"
    )

    fun setStatus(status: String, isEmpty: Boolean) {
        isVisible = true
        text = context.getString(getStatusTextRes(status, isEmpty))
        setTextColor(context.getColorInt(getStatusColorRes(status)))
    }

    fun bindOffer(offer: Offer) {
        if (offer.isStatusRestricted()) {
            isVisible = true
            text = context.getString(getStatusTextRes(offer.status ?: "", false))
            setTextColor(context.getColorInt(getStatusColorRes(offer.status ?: "")))
        } else {
            isVisible = false
        }
    }
}

/*
 * Serializable order status whose name string drives two derived getters: whether the order has
 * reached a final state, and which colour resource represents it. Both are recomputed from name on
 * every access, so assigning a new name changes their results at once.
 */
package ua.com.eldera.shop.model.dto.orders

import java.io.Serializable

import ua.com.eldera.shop.R

data class OrdersStatus(
        var value: Int = 0,
        var title: String? = null,
        var canceled: String? = null,
        var name: String? = null
) : Serializable {

    /**
     * True only for the complete, expired-reserve, returned and listed cancel names.
     * "cancel-refund" is not listed, so it returns false even though the colour getter below makes
     * it grey.
     */
    val isCompleteState: Boolean
        get() = when (name) {
            "complete", "expired_reserve", "cancel-took", "cancel-noavailable", "cancel-test", "cancel-contact", "cancel-user", "cancel-nopay", "cancel-nosatisfied-goods", "cancel-nosatisfied-delivery", "cancel-nosatisfied-payment", "cancel-nosatisfied-offer", "returned", "user_canceled" -> true
            else -> false
        }

    /**
     * Sorts names into grey, red, green, blue and purple groups. A name that appears in no group
     * falls through to black.
     */
    val statusColorResId: Int
        get() = when (name) {
            "returned-goods", "canceled-order-copied", "refusal",
            "cancel-nosatisfied-goods", "cancel-nosatisfied-offer", "cancel-test", "cancel-user", "returned",
            "user_canceled", "cancel-refund", "cancel-nosatisfied-delivery", "cancel-nosatisfied-payment",
            "expired_reserve" -> R.color.order_status_grey
            "wait-client", "wait-client-approve", "wait-payment",
            "cancel-took", "cancel-contact", "cancel-noavailable", "cancel-nopay",
            "issuance-time-modified" -> R.color.order_status_red
            "complete" -> R.color.order_status_green
            "planned-to-call",
            "to-customs-control",
            "planned-to-delivery",
            "completing-carrier",
            "delivery-planned",
            "to-delivry",
            "to-ukraine-delivery",
            "to-poland-delivery",
            "delivery-to-clients-city",
            "check-in-shop",
            "delivery-service-processing",
            "issued-to-courier",
            "in-clients-city",
            "changed-of-delivery",
            "received-partially",
            "delivering",
            "in-post-office",
            "give-date-changed",
            "reserve-expires" -> R.color.order_status_blue
            "progress", "completing", "processed-automatically", "to-be-completed" -> R.color.order_status_purple
            // A null or empty name gets black, the same result as the else branch.
            null, "" -> R.color.order_status_black
            else -> R.color.order_status_black
        }

}

package ua.com.eldera.shop.ui.checkout.orders

/**
 * The data of a checkout order that its rows show.
 */
object CheckoutOrderData {

    /**
     * What is chosen for the order under orderKey: whether its premium subscription renews itself.
     */
    data class CheckoutSelection(
        val orderKey: String,
        val subscriptionAutoRenewal: Boolean = false
    )
}

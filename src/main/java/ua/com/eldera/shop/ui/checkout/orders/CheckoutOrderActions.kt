package ua.com.eldera.shop.ui.checkout.orders

/**
 * What the rows of a checkout order report to the screen that shows them.
 */
interface CheckoutOrderActions {

    /**
     * The actions of an order's purchases list (CheckoutPurchasesAdapter).
     */
    interface CheckoutListener {
        /** The premium's auto-renewal of the order under orderKey was switched on or off. */
        fun onSelectionChanged(orderKey: String, autoRenewal: Boolean)

        /** The premium's agreement link was tapped. */
        fun openAgreement(link: String)
    }
}

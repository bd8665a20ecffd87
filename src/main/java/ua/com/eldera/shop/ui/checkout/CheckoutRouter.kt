package ua.com.eldera.shop.ui.checkout

/**
 * What the checkout's steps ask of the activity that hosts them.
 */
interface CheckoutRouter {
    /** Opens the premium subscription's agreement at url. */
    fun openAgreement(url: String)

    /**
     * Buys the recommended premium subscription; autoRenewal is the user's choice, or null when the
     * subscription offers none.
     */
    fun buyPremium(autoRenewal: Boolean?)
}

/*
 * Forwards app events to several analytics trackers. Most methods launch a coroutine in
 * analyticsScope, so they return at once while the tracker calls run one after another inside that
 * coroutine. The form broker, login method and failed login or sign-up methods instead call the
 * Firebase tracker directly on the caller's thread. The purchase event reaches five trackers, more
 * than any other event.
 */
package ua.com.eldera.shop.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.client.TrafmagClient
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer

class AnalyticsManager(
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val facebookClient: FacebookTracker,
    private val rtbHouseClient: RtbHouseClient,
    private val trafmagClient: TrafmagClient,
    private val dorsalinClient: DorsalinTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val analyticsScope: CoroutineScope
) {

    /**
     * Starting checkout is sent three ways: to Firebase with the cart, to RTB House as an order
     * start, and to Dorsalin as a visit to the "checkout" page.
     */
    fun eventBeginCheckout(cartProducts: List<CartProduct>) {
        analyticsScope.launch {
            firebaseClient.logBeginCheckout(cartProducts)
            rtbHouseClient.trackStartOrder()
            dorsalinClient.trackPageVisit(page = "checkout")
        }
    }

    /**
     * Only the Facebook tracker gets this event, as an add-to-cart of the offer.
     */
    fun eventClickBuyNowProductPage(offer: Offer, pageName: String, content: String) {
        analyticsScope.launch {
            facebookClient.logAddToCart(offer)
        }
    }

    /**
     * The same Purchase goes to each tracker in turn. If one call throws, the calls after it in
     * this coroutine do not run.
     */
    fun eventPurchase(purchase: Purchase) {
        analyticsScope.launch {
            firebaseClient.logPurchase(purchase)
            facebookClient.logPurchase(purchase)
            rtbHouseClient.trackOrderStatus(purchase)
            trafmagClient.sendPurchase(purchase)
            appsFlyerClient.logPurchase(purchase)
        }
    }

    /** A cart product (a kit with the offers chosen for its units) went to the cart from screenName. */
    fun logAddToCart(cartProduct: CartProduct, quantity: Int, screenName: String) {
        analyticsScope.launch {
            firebaseClient.logAddProductToCart(cartProduct, quantity, screenName)
        }
    }

    fun eventRemoveFromCart(purchase: CheckoutCalculateResult.Order.Purchase, quantity: Int) {
        analyticsScope.launch {
            firebaseClient.logRemoveFromCartCheckout(purchase, quantity)
        }
    }

    /**
     * Runs synchronously rather than in analyticsScope. The error argument defaults to null when
     * the caller omits it.
     */
    fun logFormBrokerSave(success: Boolean, content: String, error: String? = null) {
        firebaseClient.logFormBrokerSave(success, content, error)
    }

    fun logFormBrokerSend(success: Boolean, content: String) {
        firebaseClient.logFormBrokerSend(success, content)
    }

    /**
     * Passes the same method string to both logLogin and setLoginMethod on the Firebase tracker.
     */
    fun trackSelectedMethod(method: String, location: String) {
        with(firebaseClient) {
            logLogin(method)
            setLoginMethod(method)
        }
    }

    fun openScreenCart(cartProducts: List<CartProduct>) {
        analyticsScope.launch {
            // The Firebase view-cart event is skipped for an empty cart. RTB House still gets a
            // listing view, even with an empty list.
            if (cartProducts.isNotEmpty()) {
                firebaseClient.logViewCart(cartProducts)
            }
            rtbHouseClient.trackListingView(cartProducts)
        }
    }

    /**
     * Like the sign-up failure below, this goes straight to Firebase without launching a
     * coroutine.
     */
    fun eventFailLogin(method: String, errorFields: String, serverError: Boolean) {
        firebaseClient.logFailLogin(method, errorFields, serverError)
    }

    fun eventFailSignUp(method: String, errorFields: String, serverError: Boolean) {
        firebaseClient.logFailSignUp(method, errorFields, serverError)
    }
}

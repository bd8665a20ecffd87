/*
 * Sends the app's analytics events, crash-report context and remote-config setup to Firebase, and
 * fetches small files from Firebase Storage. Each public log method builds a Bundle of event
 * parameters, usually a screen name, the fixed currency "UAH" and an "items" array. The private
 * extension helpers at the bottom of the class turn offers, checkout purchases and cart products
 * into those item bundles. Every event except screen views, exceptions and task errors goes
 * through the private logEvent funnel. Two pieces of mutable state are shared: userId, set by
 * setUserId and added to screen views and age-popup events, and actionsHistory, a rolling record
 * of the last 15 screens mirrored into a Crashlytics key.
 */
package ua.com.eldera.shop.client

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import java.util.Date
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.toLong

/**
 * The init block writes this object into the companion's instance on each construction, so the
 * most recently constructed client is the one reachable through instance.
 */
class FirebaseClient(
    private val appEvents: AppEvents,
    private val context: Context,
    private val preferencesManager: PreferencesManager
) {
    /**
     * Resolved on the first event logged, not at construction, so the context only has to be
     * usable by then.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }
    private val crashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }
    /**
     * Has no initializer; the init block near the end of the class assigns it, and Kotlin requires
     * it to be set there.
     */
    private val remoteConfig: FirebaseRemoteConfig
    /**
     * Holds null both before sign-in and after setUserId receives a value of zero or less;
     * logScreenView and logAgePopup send it as is.
     */
    private var userId: Int? = null

    /**
     * Returns the Storage task without waiting on it, and the caller adds listeners. getBytes caps
     * the download at 1024 * 1024 = 1,048,576 bytes, and a larger object fails the task instead of
     * being truncated.
     */
    fun downloadBytes(key: String): Task<ByteArray> {
        val storage = FirebaseStorage.getInstance()
        return storage.getReferenceFromUrl("gs://storage-bucket.example").child(key).getBytes(1024 * 1024)
    }

    // Last 15 actions, attached to crash reports
    private val actionsHistory = mutableListOf<String>()

    /**
     * Inserting at index size appends, so the oldest entry sits first and is the one dropped once
     * the list reaches 16, keeping it at 15. The whole list is rewritten into the Crashlytics key
     * after each call, for example "[home(10:00:00), cart(10:00:05)]".
     */
    fun addToActionsHistory(action: String) {
        actionsHistory.add(actionsHistory.size, action)
        if (actionsHistory.size > 15) actionsHistory.removeFirst()
        crashlytics.setCustomKey("actionsHistory", actionsHistory.toString())
    }

    /**
     * Records a non-fatal in Crashlytics and also counts it in Analytics under "exceptions". A
     * throwable without a message produces a null "message" parameter.
     */
    fun logException(e: Throwable) {
        Logger.logError(e)
        crashlytics.recordException(e)
        analytics.logEvent("exceptions", Bundle().apply {
            putString("message", e.message)
        })
    }

    /**
     * Also feeds the crash-report action history, so the screens visited before a crash appear
     * beside the report.
     */
    fun logScreenView(
        screenName: String, tags: UtmTags? = null, analyticsMpath: String? = null,
        analyticsProducerId: Int? = null, analyticsProductId: Int? = null
    ) {
        // The entry pairs the screen with the local time it was shown, for example
        // "catalog(14:03:27)".
        addToActionsHistory("$screenName(${format(Date(), "HH:mm:ss")})")
        // bundleOf keeps keys whose values are null, so absent UTM tags, ids or an unset userId
        // still appear as null parameters.
        analytics.logEvent("screen_view", bundleOf(
            "screen_name" to screenName,
            "source" to tags?.utmSource,
            "campaign" to tags?.utmCampaign,
            "medium" to tags?.utmMedium,
            "content" to tags?.utmContent,
            "mpath" to analyticsMpath,
            "producer_id" to analyticsProducerId,
            "product_id" to analyticsProductId,
            "user_id" to userId,
        ))
    }

    fun setCrashlyticsKey(key: String, value: String) {
        crashlytics.setCustomKey(key, value)
    }

    fun setMethodProperty(method: String) {
        analytics.setUserProperty("method", method)
    }

    /**
     * An id of 0 or below clears the Analytics user id and sets the "userId" property to an empty
     * string. Crashlytics still receives the raw value, so 0 is recorded there as "0".
     */
    fun setUserId(id: Int) {
        userId = if (id <= 0) null else id
        analytics.setUserId(userId?.toString())
        analytics.setUserProperty("userId", userId?.toString() ?: "")
        crashlytics.setUserId(id.toString())
    }

    fun logOpenBanner(
        screenName: String, type: String?, url: String?, categoryId: Int?, locationId: String?, location: String?
    ) {
        logEvent("open_banner", Bundle().apply {
            putString("screen_name", screenName)
            // toString on a null type yields the text "null" rather than leaving the key out; url
            // is stored as given, null included.
            putString("content_type", type.toString())
            putString("content", url)
            // The three optional values are added only when present, so their keys are absent
            // instead of null.
            location?.let { putString("location", it) }
            categoryId?.let { putInt("item_category", it) }
            locationId?.let { putString("location_id", it) }
        })
    }

    fun logFirebaseEvent(event: FirebaseEvent) {
        logEvent(event.name, event.params)
    }

    /**
     * Each purchase is expanded with its own quantity as the multiplier, so an offer quantity of 2
     * in a purchase of quantity 3 is reported as 6. The event value is fixed at 0.0.
     */
    fun logAddPaymentInfo(paymentType: String, purchases: List<CheckoutCalculateResult.Order.Purchase>) {
        logEvent("add_payment_info", Bundle().apply {
            putString("screen_name", "checkout")
            putString("currency", "UAH")
            putDouble("value", 0.0)
            putString("payment_type", paymentType)
            putParcelableArray("items", purchases.flatMap { it.createPurchaseItems(it.quantity) }.toTypedArray())
        })
    }

    fun logAddShippingInfo(shippingTier: String, purchases: List<CheckoutCalculateResult.Order.Purchase>) {
        logEvent("add_shipping_info", Bundle().apply {
            putString("screen_name", "checkout")
            putString("currency", "UAH")
            putDouble("value", 0.0)
            putString("shipping_tier", shippingTier)
            // The multiplier here is 1, not the purchase quantity used by logAddPaymentInfo, so
            // item quantities are the bare offer quantities.
            putParcelableArray("items", purchases.flatMap { it.createPurchaseItems(1) }.toTypedArray())
        })
    }

    fun logAddOffersToCart(
        offers: List<Offer>,
        skip: Int,
        screenName: String,
        listName: String,
    ) {
        logEvent("add_to_cart", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            // index is 1-based and continues across pages: with skip 20, the first offer on the
            // page is reported as 21. Each offer counts as quantity 1.
            putParcelableArray("items", offers.mapIndexed { i, offer ->
                offer.createItemBundle().apply {
                    putString("item_list_name", listName)
                    putInt("index", skip + i + 1)
                    putInt("quantity", 1)
                }
            }.toTypedArray())
        })
    }

    /**
     * Called with the quantity change as the multiplier, so only the added amount is reported.
     */
    fun logAddOrderToCart(purchase: CheckoutCalculateResult.Order.Purchase, quantityMultiplier: Int) {
        logEvent("add_to_cart", Bundle().apply {
            putString("screen_name", "checkout")
            putString("currency", "UAH")
            putParcelableArray("items", purchase.createPurchaseItems(quantityMultiplier).toTypedArray())
        })
    }

    fun logAddCartProductToCart(
        cartProduct: CartProduct,
        quantityMultiplier: Int,
        screenName: String,
        listName: String?,
    ) {
        logEvent("add_to_cart", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            // createCartItems already sets item_list_name on every bundle, so a non-null listName
            // overrides it and null keeps the helper's label.
            putParcelableArray("items", cartProduct.createCartItems(quantityMultiplier).map {
                if (listName != null) it.putString("item_list_name", listName)
                it
            }.toTypedArray())
        })
    }

    /**
     * Item fields go straight into the event rather than into an items array. The price is always
     * the regular price, while createItemBundle would prefer a positive promo price.
     */
    fun logAddToCompare(offer: Offer, screenName: String) {
        logEvent("add_to_compare", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            putString("item_id", offer.id.toString())
            putString("item_brand", offer.producerId.toString())
            // A missing seller gives an empty string here, whereas createItemBundle stores null in
            // the same case.
            putString("item_variant", offer.seller?.id?.toString().orEmpty())
            putString("item_category", offer.sectionId.toString())
            putString("item_category2", offer.mpath.orEmpty())
            putString("item_category3", offer.status)
            putString("item_category4", offer.merchantId.toString())
            putString("item_category5", offer.groupId.toString())
            putDouble("price", offer.price)
        })
    }

    fun logAddToWishlistCart(cartProduct: CartProduct, position: Int) {
        logEvent("add_to_wishlist", Bundle().apply {
            putString("screen_name", "cart")
            putString("currency", "UAH")
            // Every bundle from the cart product, such as a kit's head offer and each unit, gets
            // the same index.
            putParcelableArray("items", cartProduct.createCartItems(1).map {
                // position is 0-based, so the first cart row is reported as index 1.
                it.putInt("index", position + 1)
                it
            }.toTypedArray())
        })
    }

    /**
     * listName defaults to screenName, and index is position + 1 as in the other list events.
     */
    fun logAddToWishlist(offer: Offer, position: Int, screenName: String, listName: String = screenName, productId: Int? = null) {
        logEvent("add_to_wishlist", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            productId?.let { putInt("product_id", it) }
            putParcelableArray("items", arrayOf(offer.createItemBundle().apply {
                putString("item_list_name", listName)
                putInt("index", position + 1)
            }))
        })
    }

    fun logAgePopup(screenName: String, isPositive: Boolean, productId: Int? = null) {
        // Builds the event through FirebaseEvent's chained setters and logs its resulting name and
        // params. The signed-in user id rides in "content", and a null product id or user id is
        // passed through to those setters.
        FirebaseEvent(if (isPositive) "age_popup_confirm" else "age_popup_deny", screenName)
            .location("popup")
            .context(productId?.toString())
            .content(userId?.toString())
            .let { logEvent(it.name, it.params) }
    }

    fun logBeginCheckout(cartProducts: List<CartProduct>) {
        logEvent("begin_checkout", Bundle().apply {
            putString("screen_name", "cart")
            putString("currency", "UAH")
            // Each cart product is expanded with its own quantity as the multiplier.
            putParcelableArray("items", cartProducts.flatMap { it.createCartItems(it.quantity) }.toTypedArray())
        })
    }

    fun logCampaignDetails(tags: UtmTags?) {
        // With null tags all four parameters are sent as null.
        logEvent("campaign_details", bundleOf(
            "source" to tags?.utmSource,
            "campaign" to tags?.utmCampaign,
            "medium" to tags?.utmMedium,
            "content" to tags?.utmContent,
        ))
    }

    fun logChangeLanguage(screenName: String, languages: String) {
        logEvent("change_language", Bundle().apply {
            putString("screen_name", screenName)
            putString("languages", languages)
        })
    }

    fun logFailLogin(method: String, errorFields: String, isServerError: Boolean) {
        logEvent("fail_login", Bundle().apply {
            putString("screen_name", "sign_in")
            putString("method", method)
            putString("content", errorFields)
            putInt("server_error", if (isServerError) 1 else 0)
        })
    }

    fun logFailSignUp(method: String, content: String, isServerError: Boolean) {
        logEvent("fail_signUp", Bundle().apply {
            putString("screen_name", "sign_up")
            putString("method", method)
            putString("content", content)
            putInt("server_error", if (isServerError) 1 else 0)
        })
    }

    // A categoryId of -1 means no category
    fun logFilter(apply: Boolean, screenName: String, content: String, categoryId: Int? = -1, query: String? = null) {
        logEvent(if (apply) "apply_filter" else "clear_filter", Bundle().apply {
            putString("screen_name", screenName)
            // A null categoryId also leaves out "context", and any other value is sent as text.
            categoryId?.takeIf { it != -1 }?.let { putString("context", it.toString()) }
            query?.let { putString("search_term", it) }
            putString("content", content)
            putString("location", "screen")
        })
    }

    fun logGetQueueTicket(screenName: String, method: String, error: String = "", location: String? = null) {
        logEvent("getQueueTicket", Bundle().apply {
            putString("screen_name", screenName)
            putString("method", method)
            // An empty error string means success; only a failure adds "content".
            putInt("success", if (error.isEmpty()) 1 else 0)
            if (error.isNotEmpty()) putString("content", error)
            location?.let { putString("location", it) }
        })
    }

    fun logLogin(method: String) {
        logEvent("login", Bundle().apply {
            putString("screen_name", "sign_in")
            putString("method", method)
        })
    }

    fun logNoImage() {
        // Writes only to the local log; no Firebase event is sent.
        Logger.log(">>> eventNoImage")
    }

    fun logPostBack(source: String) {
        logEvent("PostBack", Bundle().apply {
            putString("source", source)
        })
    }

    fun logPurchase(purchase: Purchase) {
        // Fake purchases are dropped entirely. Real ones build their item bundles inline from the
        // purchase's products instead of through createItemBundle.
        if (!purchase.isFake) logEvent(FirebaseAnalytics.Event.PURCHASE, Bundle().apply {
            putString("screen_name", "thank_you_page")
            putString("currency", "UAH")
            putString("transaction_id", purchase.orderId.toString())
            putString("shipping_tier", purchase.shippingTier)
            putString("payment_type", purchase.paymentType)
            putDouble("value", purchase.total)
            // shipping is optional and converted to Double only when present.
            purchase.shipping?.let { putDouble("shipping", it.toDouble()) }
            val bundles = purchase.products.map { product ->
                Bundle().apply {
                    putString("item_id", product.id.toString())
                    putString("item_brand", product.producerId.toString())
                    putString("item_variant", product.sellerId.toString())
                    putString("item_category", product.sectionId.toString())
                    putString("item_category2", product.mpath.orEmpty())
                    putString("item_category3", product.status.orEmpty())
                    putString("item_category4", product.merchantId.toString())
                    putString("item_category5", product.groupId.toString())
                    // Reports the discounted cost per product rather than a list price.
                    putDouble("price", product.costWithDiscount)
                    putInt("quantity", product.quantity)
                    product.couponId?.let { putString("coupon", it.toString()) }
                }
            }
            putParcelableArray("items", bundles.toTypedArray())
        })
    }

    fun logReCaptcha(content: String) {
        logEvent("reCaptcha", Bundle().apply {
            putString("screen_name", "re_captcha")
            putString("content", content)
        })
    }

    /**
     * Mirrors logAddOrderToCart under "remove_from_cart", with the removed amount as the
     * multiplier.
     */
    fun logRemoveOrderFromCart(purchase: CheckoutCalculateResult.Order.Purchase, quantityMultiplier: Int) {
        logEvent("remove_from_cart", Bundle().apply {
            putString("screen_name", "checkout")
            putString("currency", "UAH")
            putParcelableArray("items", purchase.createPurchaseItems(quantityMultiplier).toTypedArray())
        })
    }

    fun logRemoveCartProductFromCart(
        cartProduct: CartProduct,
        quantityMultiplier: Int,
        screenName: String,
        listName: String?,
    ) {
        logEvent("remove_from_cart", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            // As in logAddCartProductToCart, a non-null listName replaces the label
            // createCartItems set.
            putParcelableArray("items", cartProduct.createCartItems(quantityMultiplier).map {
                if (listName != null) it.putString("item_list_name", listName)
                it
            }.toTypedArray())
        })
    }

    fun logSelectItem(
        offer: Offer, position: Int, screenName: String, listName: String = screenName,
        query: String? = null, url: String? = null, product: Int? = null
    ) {
        logEvent("select_item", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            url?.let { putString("content", it) }
            query?.let { putString("search_term", it) }
            product?.let { putInt("product_id", it) }
            putParcelableArray("items", listOf(offer.createItemBundle().apply {
                putString("item_list_name", listName)
                putInt("index", position + 1)
            }).toTypedArray())
        })
    }

    fun logShare(screenName: String, content: String, type: String) {
        logEvent("share", Bundle().apply {
            putString("screen_name", screenName)
            putString("content", content)
            putString("content_type", type)
        })
    }

    fun logSignUp(method: String) {
        logEvent("SignUp", Bundle().apply {
            putString("screen_name", "sign_up")
            putString("method", method)
        })
    }

    /**
     * request is not sent to Analytics, which receives only the code, the task cut to 100
     * characters and the retail error code. Crashlytics keys hold the values of the most recent
     * call and are overwritten on the next one.
     */
    fun logTaskError(
        request: String, response: String, responseCode: Int, task: String,
        retailCode: String
    ) {
        analytics.logEvent("tasks_errors", Bundle().apply {
            putString("code", responseCode.toString())
            putString("task", task.take(100))
            putString("errorCode", retailCode)
        })
        crashlytics.setCustomKey("code", responseCode)
        crashlytics.setCustomKey("errorCode", retailCode)
        // The request is URL-decoded so the crash key shows readable text; the response is cut to
        // 200 characters.
        crashlytics.setCustomKey("request", Uri.decode(request))
        crashlytics.setCustomKey("response", response.take(200))
    }

    fun logViewCart(cartProducts: List<CartProduct>) {
        logEvent("view_cart", Bundle().apply {
            putString("screen_name", "cart")
            putString("currency", "UAH")
            // Produces the same item list as logBeginCheckout, built with map and flatten instead
            // of flatMap.
            putParcelableArray("items", cartProducts.map { it.createCartItems(it.quantity) }.flatten().toTypedArray())
        })
    }

    fun logViewItem(offer: Offer, query: String?) {
        logEvent("view_item", Bundle().apply {
            putString("screen_name", "product_page")
            putString("currency", "UAH")
            query?.let { putString("search_term", it) }
            putParcelableArray("items", arrayOf(offer.createItemBundle()))
        })
    }

    fun logViewItemList(
        screenName: String, offers: List<Offer>, skip: Int, listName: String,
        query: String?, product: Int?,
    ) {
        logEvent("view_item_list", Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "UAH")
            product?.let { putInt("product_id", it) }
            query?.let { putString("search_term", it) }
            // These bundles are deliberately small: id, list name, status and a 1-based index
            // offset by skip, with no price or brand.
            putParcelableArray("items", offers.mapIndexed { i, offer ->
                Bundle().apply {
                    putString("item_id", offer.id.toString())
                    putString("item_list_name", listName)
                    putString("item_category3", offer.status)
                    putInt("index", skip + i + 1)
                }
            }.toTypedArray())
        })
    }

    fun logViewSearchResults(url: String?) {
        logEvent("view_search_results", Bundle().apply {
            putString("screen_name", "search_results")
            // The url argument is sent as the search term, null included.
            putString("search_term", url)
        })
    }

    fun logFormBrokerSave(success: Boolean, content: String, errorCode: String?) {
        logEvent("formBrokerSave", Bundle().apply {
            putString("screen_name", "form_broker")
            // The flag is stored with putLong, while the other success flags in this class use
            // putInt.
            putLong("success", success.toLong())
            putString("content", content)
            errorCode?.let { putString("error", it) }
        })
    }

    fun logFormBrokerSend(success: Boolean, content: String) {
        logEvent("formBrokerSend", Bundle().apply {
            putString("screen_name", "form_broker")
            putLong("success", success.toLong())
            putString("content", content)
        })
    }

    /**
     * The single path to Analytics for nearly every event in this class.
     */
    private fun logEvent(name: String, bundle: Bundle) {
        analytics.logEvent(name, bundle)
    }

    /**
     * Runs after every property initializer above because it comes last in the body. Remote Config
     * fetches are throttled to at most one per 3600 seconds (one hour). Until fetchAndActivate
     * completes, reads return the XML defaults or the values activated earlier. A failed fetch is
     * not logged.
     */
    init {
        instance = this
        remoteConfig = Firebase.remoteConfig.apply {
            setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = 3600 })
            setDefaultsAsync(R.xml.remote_config_defaults)
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) Logger.log(">> remoteConfig isSuccessful")
            }
        }
    }

    /**
     * Shared base for item bundles. The price is the promo price when it is above zero, otherwise
     * the regular price: promoPrice 0.0 with price 120.0 gives 120.0, and promoPrice 99.0 gives
     * 99.0.
     */
    private fun Offer.createItemBundle(): Bundle = Bundle().apply {
        putString("item_id", id.toString())
        putString("item_brand", producerId.toString())
        // A seller without an id, or no seller, stores a null item_variant.
        putString("item_variant", seller?.id?.toString())
        putString("item_category", sectionId.toString())
        putString("item_category2", mpath.orEmpty())
        putString("item_category3", status)
        putString("item_category4", merchantId.toString())
        putString("item_category5", groupId.toString())
        putDouble("price", promoPrice.takeIf { it > 0.0 } ?: price)
        promotion?.id?.let { putString("promotion_id", it.toString()) }
    }

    /**
     * A purchase may carry an offer, a kit, a set or several of these, and each one present adds
     * bundles in that order. Every quantity is the offer's own quantity times the multiplier, for
     * example 2 × 3 = 6.
     */
    private fun CheckoutCalculateResult.Order.Purchase.createPurchaseItems(quantityMultiplier: Int): List<Bundle> {
        val bundles = mutableListOf<Bundle>()
        offer?.apply { bundles += createItemBundle().apply { putInt("quantity", quantity * quantityMultiplier) } }
        kit?.apply {
            bundles += offer.createItemBundle().apply { putInt("quantity", offer.quantity * quantityMultiplier) }
            // Kit units come from a map's values, and each unit's price is replaced by its
            // discounted unit cost within the kit.
            bundles += units.map { it.value }.map { unit ->
                unit.offer.createItemBundle().apply {
                    putInt("quantity", unit.offer.quantity * quantityMultiplier)
                    putDouble("price", unit.cost.costWithDiscount)
                }
            }
        }
        // A set adds one bundle per unit, using the unit's offer.
        set?.apply { bundles += units.map { it.offer.createItemBundle().apply {putInt("quantity", it.offer.quantity * quantityMultiplier) } } }
        return bundles
    }

    /**
     * Unlike createPurchaseItems, it replaces the price chosen by createItemBundle with the
     * regular offer price and labels each bundle by origin: "product_page", "kit" or "suite".
     * Callers may overwrite that label afterwards.
     */
    private fun CartProduct.createCartItems(quantityMultiplier: Int): List<Bundle> {
        val bundles = mutableListOf<Bundle>()
        offer?.apply {
            bundles += createItemBundle().apply {
                putString("item_list_name", "product_page")
                putDouble("price", price)
                putInt("quantity", quantity * quantityMultiplier)
            }
        }
        kit?.apply {
            bundles += offer.createItemBundle().apply {
                putString("item_list_name", "kit")
                putDouble("price", offer.price)
                putInt("quantity", offer.quantity * quantityMultiplier)
            }
            // Kit units are itemized individually at their regular prices, with quantities
            // multiplied like the kit's head offer.
            units.map { it }.forEach { unit ->
                bundles += unit.offer.createItemBundle().apply {
                    putString("item_list_name", "kit")
                    putDouble("price", unit.offer.price)
                    putInt("quantity", unit.offer.quantity * quantityMultiplier)
                }
            }
        }
        // A set is reported only through its head offer; its units are not itemized here.
        set?.apply {
            bundles += offer.createItemBundle().apply {
                putString("item_list_name", "suite")
                putDouble("price", offer.price)
                putInt("quantity", offer.quantity * quantityMultiplier)
            }
        }
        return bundles
    }

    companion object {
        @Volatile
        lateinit var instance: FirebaseClient
    }
}

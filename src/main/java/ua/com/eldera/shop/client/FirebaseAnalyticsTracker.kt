/*
 * Sends shop events to Firebase Analytics and attaches user details and recent actions to
 * Crashlytics, through one tracker that stores itself in the companion's instance when it is
 * constructed. Each public log method fills a Bundle with screen, currency and item parameters and
 * passes it to logEvent, which forwards it to the lazily created Analytics instance.
 * buildOfferBundle builds one item bundle per offer, and buildPurchaseBundles and
 * buildCartProductBundles use it to expand checkout purchases and cart products, including kits
 * and sets. The userId stored by setUserId is reused by screen views and age-confirmation events,
 * and construction also starts a Remote Config fetch.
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
import ua.com.eldera.shop.util.ext.booleanToInt
import ua.com.eldera.shop.util.ext.formatDate

/**
 * appEvents and preferencesManager are held but not read by any method here; context is needed
 * only when the Analytics instance is first created.
 */
class FirebaseAnalyticsTracker(private val appEvents: AppEvents, private val context: Context, private val preferencesManager: PreferencesManager) {
    /**
     * Created on first use, so constructing the tracker does not touch Firebase Analytics until
     * the first event or user property is sent.
     */
    private val analytics: FirebaseAnalytics by lazy { createAnalytics() }
    private val crashlytics: FirebaseCrashlytics by lazy { createCrashlytics() }
    private val remoteConfig = Firebase.remoteConfig
    /**
     * Holds only positive ids; setUserId turns zero or a negative id into null, and screen views
     * and age-confirmation events read it later.
     */
    private var userId: Int? = null

    /**
     * Must run before any caller uses getInstance, because the companion's lateinit instance is
     * assigned only here; the most recently constructed tracker replaces any earlier one.
     */
    init {
        instance = this
        val configSettings = remoteConfigSettings {
            // Remote Config will not fetch from the network again within 3600 seconds, one hour,
            // of a previous successful fetch.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The fetch is asynchronous; only success is logged, and a failed fetch is dropped without
        // a message.
        remoteConfig.fetch().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.info(">> remoteConfig isSuccessful")
            }
        }
    }

    private fun createAnalytics() = FirebaseAnalytics.getInstance(context)

    private fun createCrashlytics() = FirebaseCrashlytics.getInstance()

    /**
     * Every Analytics call goes through this accessor, which returns the lazy analytics value and
     * so triggers its creation on first use.
     */
    @JvmName("analyticsInstance")
    private fun getAnalytics() = analytics

    @JvmName("crashlyticsInstance")
    private fun getCrashlytics() = crashlytics

    /**
     * Every event in this class reaches Firebase Analytics through this single method, so a change
     * to event delivery applies to all of them.
     */
    private fun logEvent(name: String, bundle: Bundle?) {
        getAnalytics().logEvent(name, bundle)
    }

    /**
     * The returned Task fails if the stored object is larger than the limit passed to getBytes,
     * 1024 × 1024 bytes (1 MiB); the key is resolved as a child path under the fixed storage
     * bucket.
     */
    fun downloadBytes(key: String): Task<ByteArray> {
        val storage = FirebaseStorage.getInstance()
        val ref = storage.getReferenceFromUrl("gs://shop-app.example").child(key)
        return ref.getBytes(1024*1024)
    }

    fun setUserId(userId: Int) {
        // Zero and negative ids mean no user: Analytics then gets a null user id and an empty
        // userId property, and screen views send user_id as null.
        this.userId = if (userId <= 0) null else userId
        getAnalytics().setUserId(this.userId?.toString())
        getAnalytics().setUserProperty("userId", this.userId?.toString() ?: "")
        getCrashlytics().setUserId(userId.toString())
    }

    fun setLoginMethod(method: String) {
        getAnalytics().setUserProperty("method", method)
    }

    fun setCrashlyticsKey(key: String, value: String) {
        getCrashlytics().setCustomKey(key, value)
    }

    fun setInterfaceLanguage(language: String) {
        // Analytics stores "uk" as "ua"; any other code passes unchanged, e.g. "ru" stays "ru".
        val lang = if (language == "uk") "ua" else language
        getAnalytics().setUserProperty("interface_language", lang)
    }

    /**
     * Read and replaced only inside recordScreenHistory; the list is rebuilt on each call, never
     * changed in place.
     */
    private var actionHistory = listOf<String>()

    fun recordCrashlyticsLog(message: String) = getCrashlytics().log(message)

    /**
     * The action goes both to the Crashlytics log and to the actionsHistory key, so a crash report
     * shows the latest actions in one place.
     */
    fun recordScreenHistory(action: String) {
        recordCrashlyticsLog(action)
        setCrashlyticsKey("actionsHistory", run {
            // newest entry first, keeping at most 15 entries
            actionHistory = (listOf("$action(${formatDate(Date(), "HH:mm:ss")})") + actionHistory.take(14))
            actionHistory.toString()
        })
    }

    fun logFirebaseEvent(event: FirebaseEvent) {
        logEvent(event.name, event.params)
    }

    /**
     * The throwable goes to three places: the local logger, Crashlytics as a non-fatal report, and
     * an "exceptions" Analytics event holding only the message, which may be null.
     */
    fun logException(e: Throwable) {
        Logger.error(e)
        getCrashlytics().recordException(e)
        val params = Bundle()
        params.putString("message", e.message)
        logEvent("exceptions", params)
    }

    /**
     * request is not sent to Analytics; it only becomes a Crashlytics key, while the event carries
     * code, task and errorCode.
     */
    fun logTaskError(request: String, response: String, code: Int, task: String, retailCode: String) {
        val params = Bundle()
        params.putString("code", code.toString())
        // Text is cut to 100 characters for the event and the response to 200 characters for the
        // Crashlytics key, so long payloads cannot grow the records without limit.
        params.putString("task", task.take(100))
        params.putString("errorCode", retailCode)
        logEvent("tasks_errors", params)
        getCrashlytics().setCustomKey("code", code)
        getCrashlytics().setCustomKey("errorCode", retailCode)
        // Uri.decode turns percent escapes back into characters, e.g. "q=a%20b" becomes "q=a b",
        // so the key is readable.
        getCrashlytics().setCustomKey("request", Uri.decode(request))
        getCrashlytics().setCustomKey("response", response.take(200))
    }

    /**
     * Base item parameters shared by every item list; callers may overwrite price, quantity,
     * item_list_name or index on the returned bundle afterwards.
     */
    private fun buildOfferBundle(offer: Offer): Bundle {
        val params = Bundle()
        params.putString("item_id", "${offer.id}")
        params.putString("item_brand", "${offer.producerId}")
        // Stays null when the offer has no seller or the seller has no id.
        params.putString("item_variant", offer.seller?.id?.toString())
        params.putString("item_category", "${offer.sectionId}")
        params.putString("item_category2", offer.mpath ?: "")
        // The sell status is preferred, and the plain status is used only when the sell status is
        // null.
        params.putString("item_category3", offer.sellStatus ?: offer.status)
        params.putString("item_category4", "${offer.merchantId}")
        params.putString("item_category5", "${offer.groupId}")
        // A positive promo price wins, otherwise the regular price is used: promoPrice 0.0 and
        // price 120.0 give 120.0, while promoPrice 99.0 gives 99.0.
        params.putDouble("price", offer.promoPrice.takeIf { it > 0.0 } ?: offer.price)
        offer.promotion?.id?.let { params.putString("promotion_id", it.toString()) }
        return params
    }

    /**
     * Each of offer, kit and set is checked separately, so a purchase with more than one of them
     * adds items for all; with none of them the list is empty.
     */
    private fun buildPurchaseBundles(purchase: CheckoutCalculateResult.Order.Purchase, quantity: Int): List<Bundle> {
        val items = mutableListOf<Bundle>()
        purchase.offer?.let {
            // Quantity is the offer's own quantity times the requested count, e.g. offer quantity
            // 2 and quantity 3 give 6.
            items.add(buildOfferBundle(it).apply { putInt("quantity", it.quantity * quantity) })
        }
        purchase.kit?.let {
            items.add(buildOfferBundle(it.offer).apply { putInt("quantity", it.offer.quantity * quantity) })
            // units is iterated as map entries; each unit's price is replaced by its discounted
            // cost, so kit units report what they cost inside the kit, not the offer price.
            items.addAll(it.units.map { unit ->
                buildOfferBundle(unit.value.offer).apply {
                    putInt("quantity", unit.value.offer.quantity * quantity)
                    putDouble("price", unit.value.cost.costWithDiscount)
                }
            })

        }
        purchase.set?.let {
            // A set adds only its units and no bundle for the set's own offer, unlike a kit.
            items.addAll(it.units.map { unit ->
                buildOfferBundle(unit.offer).apply { putInt("quantity", unit.offer.quantity * quantity) }
            })
        }
        return items
    }

    /**
     * Unlike the purchase variant, every bundle here sets price back to the offer's regular price,
     * dropping the promo price chosen by buildOfferBundle, and tags the list name by kind.
     */
    private fun buildCartProductBundles(cartProduct: CartProduct, quantity: Int): List<Bundle> {
        val items = mutableListOf<Bundle>()
        cartProduct.offer?.let {
            items.add(buildOfferBundle(it).apply {
                putString("item_list_name", "product_page")
                putDouble("price", it.price)
                putInt("quantity", it.quantity * quantity)
            })
        }
        // A kit adds its main offer followed by one bundle per unit, all tagged "kit"; simpleKit
        // below does the same.
        cartProduct.kit?.let {
            items.add(buildOfferBundle(it.offer).apply {
                putString("item_list_name", "kit")
                putDouble("price", it.offer.price)
                putInt("quantity", it.offer.quantity * quantity)
            })
            items.addAll(it.units.map { unit ->
                buildOfferBundle(unit.offer).apply {
                    putString("item_list_name", "kit")
                    putDouble("price", unit.offer.price)
                    putInt("quantity", unit.offer.quantity * quantity)
                }
            })
        }
        cartProduct.simpleKit?.let {
            items.add(buildOfferBundle(it.offer).apply {
                putString("item_list_name", "kit")
                putDouble("price", it.offer.price)
                putInt("quantity", it.offer.quantity * quantity)
            })
            items.addAll(it.units.map { unit ->
                buildOfferBundle(unit.offer).apply {
                    putString("item_list_name", "kit")
                    putDouble("price", unit.offer.price)
                    putInt("quantity", unit.offer.quantity * quantity)
                }
            })

        }
        // A set contributes only its main offer, tagged "suite", and its units are not expanded
        // here.
        cartProduct.set?.let {
            items.add(buildOfferBundle(it.offer).apply {
                putString("item_list_name", "suite")
                putDouble("price", it.offer.price)
                putInt("quantity", it.offer.quantity * quantity)
            })
        }
        return items
    }

    fun logLanguageChange(screenName: String, languages: String) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("languages", languages)
        logEvent("change_language", params)
    }

    /**
     * Also records the screen in the Crashlytics action history; bundleOf keeps entries whose
     * values are null, so absent tags and ids are still sent as keys with no value.
     */
    fun logScreenView(screenName: String, tags: UtmTags? = null, name: String? = null, producerId: Int? = null, productId: Int? = null, sectionId: Int? = null) {
        recordScreenHistory(screenName)
        logEvent("screen_view", bundleOf(
                "screen_name" to screenName,
                "source" to tags?.utmSource,
                "campaign" to tags?.utmCampaign,
                "medium" to tags?.utmMedium,
                "content" to tags?.utmContent,
                "mpath" to name,
                "producer_id" to producerId,
                "product_id" to productId,
                "user_id" to userId,
                "category_id" to sectionId
        ))
    }

    fun logCampaignDetails(tags: UtmTags?) {
        logEvent("campaign_details", bundleOf(
                "source" to tags?.utmSource,
                "campaign" to tags?.utmCampaign,
                "medium" to tags?.utmMedium,
                "content" to tags?.utmContent
        ))
    }

    fun logViewCart(cartProducts: List<CartProduct>) {
        val params = Bundle()
        params.putString("screen_name", "cart")
        params.putString("currency", "UAH")
        // Each cart line is expanded with its own quantity, so the item quantities match the cart
        // contents.
        val items = cartProducts.flatMap { buildCartProductBundles(it, it.quantity) }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("view_cart", params)
    }

    fun logViewSearchResults(term: String?) {
        val params = Bundle()
        params.putString("screen_name", "search_results")
        params.putString("search_term", term)
        logEvent("view_search_results", params)
    }

    /**
     * index is the position of the first offer in the list as shown; reported indexes are 1-based.
     */
    fun logAddProductsToCart(offers: List<Offer>, index: Int, screenName: String, listName: String = screenName, sectionId: Int? = null, extra: Map<String, String>? = null, searchTerm: String? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        sectionId?.let { params.putString("category_id", it.toString()) }
        // Extra entries are added after screen_name, currency and category_id, so an extra key of
        // the same name replaces that value.
        extra?.let { it.entries.forEach { entry -> params.putString(entry.key, entry.value) } }
        val items = offers.mapIndexed { position, offer ->
            buildOfferBundle(offer).apply {
                putString("item_list_name", listName)
                // Example: with index 10, the second offer (position 1) is reported as index 12.
                putInt("index", position + index + 1)
                putInt("quantity", 1)
            }
        }
        params.putParcelableArray("items", items.toTypedArray())
        searchTerm?.let { params.putString("search_term", it) }
        logEvent("add_to_cart", params)
    }

    fun logAddProductToCart(cartProduct: CartProduct, quantity: Int, screenName: String, listName: String? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        val items = buildCartProductBundles(cartProduct, quantity)
        // Without listName the names set by buildCartProductBundles ("product_page", "kit",
        // "suite") stay; with it, every item gets the same name.
        items.forEach { bundle ->
            listName?.let { bundle.putString("item_list_name", it) }
        }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("add_to_cart", params)
    }

    /** The offer was taken out of its comparison; the event carries the offer as add_to_compare does. */
    fun removeFromComparison(offer: Offer, screenName: String) {
        // Carries fewer item fields than logAddToCompare: no brand, variant, extra categories or
        // currency.
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("content", "${offer.id}")
        params.putString("item_id", "${offer.id}")
        params.putString("item_category", "${offer.sectionId}")
        params.putDouble("price", offer.price)
        logEvent("remove_from_compare", params)
    }

    fun logAddToCompare(offer: Offer, screenName: String, sectionId: Int? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        params.putString("content", "${offer.id}")
        params.putString("item_id", "${offer.id}")
        params.putString("item_brand", "${offer.producerId}")
        // Unlike buildOfferBundle, a missing seller gives an empty string here instead of no
        // value.
        params.putString("item_variant", offer.seller?.id?.toString() ?: "")
        params.putString("item_category", "${offer.sectionId}")
        params.putString("item_category2", offer.mpath ?: "")
        params.putString("item_category3", offer.status)
        params.putString("item_category4", "${offer.merchantId}")
        params.putString("item_category5", "${offer.groupId}")
        params.putDouble("price", offer.price)
        sectionId?.let { params.putString("category_id", it.toString()) }
        logEvent("add_to_compare", params)
    }

    fun logAddToWishlistOffer(offer: Offer, index: Int, screenName: String, listName: String = screenName, productId: Int? = null, sectionId: Int? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        sectionId?.let { params.putString("category_id", it.toString()) }
        productId?.let { params.putInt("product_id", it) }
        val bundle = buildOfferBundle(offer)
        bundle.putString("item_list_name", listName)
        // The reported index is 1-based: index 0 becomes 1.
        bundle.putInt("index", index + 1)
        params.putParcelableArray("items", listOf(bundle).toTypedArray())
        logEvent("add_to_wishlist", params)
    }

    fun logAddToWishlistProduct(cartProduct: CartProduct, index: Int) {
        val params = Bundle()
        params.putString("screen_name", "cart")
        params.putString("currency", "UAH")
        // A count of 1 keeps each item's quantity equal to its offer quantity, and every bundle
        // from the product gets the same index.
        val bundles = buildCartProductBundles(cartProduct, 1)
        bundles.forEach { it.putInt("index", index + 1) }
        params.putParcelableArray("items", bundles.toTypedArray())
        logEvent("add_to_wishlist", params)
    }

    fun logRemoveFromCartCheckout(purchase: CheckoutCalculateResult.Order.Purchase, quantity: Int) {
        val params = Bundle()
        params.putString("screen_name", "checkout")
        params.putString("currency", "UAH")
        // quantity multiplies each offer's own quantity, so it is the number of purchases being
        // removed.
        val items = buildPurchaseBundles(purchase, quantity)
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("remove_from_cart", params)
    }

    fun logRemoveFromCart(cartProduct: CartProduct, quantity: Int, screenName: String, listName: String? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        val items = buildCartProductBundles(cartProduct, quantity)
        items.forEach { listName?.let { list -> it.putString("item_list_name", list) } }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("remove_from_cart", params)
    }

    fun logBeginCheckout(cartProducts: List<CartProduct>) {
        val params = Bundle()
        params.putString("screen_name", "cart")
        params.putString("currency", "UAH")
        // Same item expansion as logViewCart, each cart line using its own quantity.
        val items = cartProducts.flatMap { buildCartProductBundles(it, it.quantity) }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("begin_checkout", params)
    }

    fun logViewItem(offer: Offer, searchTerm: String?) {
        val params = Bundle()
        params.putString("screen_name", "product_page")
        params.putString("currency", "UAH")
        searchTerm?.let { params.putString("search_term", it) }
        params.putParcelableArray("items", listOf(buildOfferBundle(offer)).toTypedArray())
        logEvent("view_item", params)
    }

    fun logViewItemList(screenParams: Bundle, items: List<Bundle>) {
        // The caller's bundle is copied first, so adding currency and items does not change
        // screenParams.
        val params = Bundle(screenParams)
        params.putString("currency", "UAH")
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("view_item_list", params)
    }

    fun logSelectItem(offer: Offer, index: Int, screenName: String, listName: String = screenName, searchTerm: String? = null, type: String? = null, productId: Int? = null, sectionId: Int? = null, extra: Map<String, String>? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("currency", "UAH")
        sectionId?.let { params.putString("category_id", it.toString()) }
        type?.let { params.putString("content", it) }
        searchTerm?.let { params.putString("search_term", it) }
        productId?.let { params.putInt("product_id", it) }
        extra?.let { it.entries.forEach { entry -> params.putString(entry.key, entry.value) } }
        // The click cost is sent only for the "sponsor" list and only when the offer has one; it
        // is converted through Double, so 2 is sent as "2.0".
        offer.sponsorClickCost?.takeIf { listName == "sponsor" }?.let {
            params.putString("sponsor_click_cost", it.toDouble().toString())
        }
        val bundle = buildOfferBundle(offer)
        bundle.putString("item_list_name", listName)
        bundle.putInt("index", index + 1)
        params.putParcelableArray("items", listOf(bundle).toTypedArray())
        logEvent("select_item", params)
    }

    fun logSelectPromotion(screenName: String, promotionId: String? = null, promotionName: String? = null, creativeName: String, index: Int = 1) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        promotionId?.let { params.putString("promotion_id", it) }
        promotionName?.let { params.putString("promotion_name", it) }
        params.putString("creative_name", creativeName)
        // The slot is the position passed by the caller and defaults to 1, the first slot.
        params.putInt("creative_slot", index)
        logEvent("select_promotion", params)
    }

    fun logShare(screenName: String, content: String, type: String) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("content", content)
        params.putString("content_type", type)
        logEvent("share", params)
    }

    fun logLogin(method: String) {
        val params = Bundle()
        params.putString("screen_name", "sign_in")
        params.putString("method", method)
        logEvent("login", params)
    }

    /**
     * Writes only to the local log; no Analytics event is sent.
     */
    fun logNoImage() {
        Logger.info(">>> eventNoImage")
    }

    fun logPostBack(source: String) {
        val params = Bundle()
        params.putString("source", source)
        logEvent("PostBack", params)
    }

    fun logPurchase(purchase: Purchase) {
        // Purchases flagged as fake send nothing.
        if (!purchase.isFake) {
            val params = Bundle()
            params.putString("screen_name", "thank_you_page")
            params.putString("currency", "UAH")
            params.putString("transaction_id", "${purchase.orderId}")
            params.putString("shipping_tier", purchase.shippingTier)
            params.putString("payment_type", purchase.paymentType)
            params.putDouble("value", purchase.total)
            // Shipping is added only when present, as a double.
            purchase.shipping?.let { params.putDouble("shipping", it.toDouble()) }
            // Purchase items carry their own discounted cost and quantity instead of going through
            // buildOfferBundle, and a coupon is added only when the product has one.
            val items = purchase.products.map {
                Bundle().apply {
                    putString("item_id", "${it.id}")
                    putString("item_brand", "${it.producerId}")
                    putString("item_variant", "${it.sellerId}")
                    putString("item_category", "${it.sectionId}")
                    putString("item_category2", "${it.mpath ?: ""}")
                    putString("item_category3", "${it.status ?: ""}")
                    putString("item_category4", "${it.merchantId}")
                    putString("item_category5", "${it.groupId}")
                    putDouble("price", it.costWithDiscount)
                    putInt("quantity", it.quantity)
                    it.couponId?.let { itc -> putString("coupon", itc.toString()) }
                }
            }
            params.putParcelableArray("items", items.toTypedArray())
            logEvent("purchase", params)
        }
    }

    fun logReCaptcha(content: String) {
        val params = Bundle()
        params.putString("screen_name", "re_captcha")
        params.putString("content", content)
        logEvent("reCaptcha", params)
    }

    fun logSort(screenName: String, content: String, sectionId: Int? = null, term: String? = null) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        // -1 means no section
        sectionId?.takeIf { it != -1 }?.let { params.putString("context", it.toString()) }
        term?.let { params.putString("search_term", it) }
        params.putString("content", content)
        params.putString("location", "screen")
        logEvent("sort", params)
    }


    fun logAddPaymentInfo(paymentType: String, purchases: List<CheckoutCalculateResult.Order.Purchase>) {
        val params = Bundle()
        params.putString("screen_name", "checkout")
        params.putString("currency", "UAH")
        // Value is sent as 0.0 instead of an order total.
        params.putDouble("value", 0.0)
        params.putString("payment_type", paymentType)
        // Each purchase uses its own quantity, while logAddShippingInfo below uses 1, so the two
        // events can report different item quantities for the same order.
        val items = purchases.flatMap { buildPurchaseBundles(it, it.quantity) }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("add_payment_info", params)
    }

    fun logAddShippingInfo(shippingTier: String, purchases: List<CheckoutCalculateResult.Order.Purchase>) {
        val params = Bundle()
        params.putString("screen_name", "checkout")
        params.putString("currency", "UAH")
        params.putDouble("value", 0.0)
        params.putString("shipping_tier", shippingTier)
        // With a count of 1 each item shows only its offer quantity, not scaled by how many of the
        // purchase were ordered.
        val items = purchases.flatMap { buildPurchaseBundles(it, 1) }
        params.putParcelableArray("items", items.toTypedArray())
        logEvent("add_shipping_info", params)
    }

    fun logAddPurchaseToCart(purchase: CheckoutCalculateResult.Order.Purchase, quantity: Int) {
        val params = Bundle()
        params.putString("screen_name", "checkout")
        params.putString("currency", "UAH")
        params.putParcelableArray("items", buildPurchaseBundles(purchase, quantity).toTypedArray())
        logEvent("add_to_cart", params)
    }

    fun logQueueTicket(screenName: String, content: String, context: String, location: String) {
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("content", content)
        params.putString("context", context)
        params.putString("location", location)
        logEvent("get_queue_ticket", params)
    }

    /** The add-to-cart event of logAddProductsToCart under the name the lists use. */
    fun logAddOffersToCart(offers: List<Offer>, index: Int, screenName: String, listName: String = screenName, sectionId: Int? = null, extra: Map<String, String>? = null) =
        logAddProductsToCart(offers, index, screenName, listName, sectionId, extra)

    /** A portal page was shown: a screen view named after the portal's mpath. */
    fun logPortalVisit(screenName: String, tags: UtmTags?, mpath: String?) {
        // Going through logScreenView also adds the screen to the Crashlytics action history.
        logScreenView(screenName, tags, name = mpath)
    }

    /** The sign-in popup was answered; content tells whether notifications were ticked. */
    fun logAuthResult(screenName: String, isNotificationChecked: Boolean) {
        // Logged straight through logEvent with the event's name and the params it has built up,
        // the same path logFirebaseEvent takes.
        val event = FirebaseEvent("popup_auth", screenName)
                .location("popup")
                .content(isNotificationChecked.toString())
        logEvent(event.name, event.params)
    }

    /** A popup was answered; the event name tells which button closed it. */
    fun logPopupClose(screenName: String, positive: Boolean) {
        val event = FirebaseEvent(if (positive) "popup_confirm" else "popup_close", screenName)
                .location("popup")
        logEvent(event.name, event.params)
    }

    fun logAgeConfirm(screenName: String, confirmed: Boolean, contextId: Int? = null) {
        // content carries the current user id, or null before setUserId has stored a positive id.
        val event = FirebaseEvent(if (confirmed) "age_popup_confirm" else "age_popup_deny", screenName)
                .location("popup")
                .context(contextId?.toString())
                .content(userId?.toString())
        logEvent(event.name, event.params)
    }

    /**
     * With the default sectionId of -1, no section keys are sent; a real id goes to both "context"
     * and "category_id".
     */
    fun logFilterChange(enabled: Boolean, screenName: String, content: String, sectionId: Int? = -1, term: String? = null, location: String = "screen") {
        val eventName = if (enabled) "apply_filter" else "clear_filter"
        val params = Bundle()
        params.putString("screen_name", screenName)
        // -1 means no section
        sectionId?.takeIf { it != -1 }?.let {
            params.putString("context", it.toString())
            params.putString("category_id", it.toString())
        }
        term?.let { params.putString("search_term", it) }
        params.putString("content", content)
        params.putString("location", location)
        logEvent(eventName, params)
    }

    fun logFailLogin(method: String, errorFields: String, serverError: Boolean) {
        val params = Bundle()
        params.putString("screen_name", "sign_in")
        params.putString("method", method)
        params.putString("content", errorFields)
        // The flag is sent as the integer 1 or 0, not as a boolean.
        params.putInt("server_error", if (serverError) 1 else 0)
        logEvent("fail_login", params)
    }

    fun logSignUp(method: String) {
        val params = Bundle()
        params.putString("screen_name", "sign_up")
        params.putString("method", method)
        logEvent("SignUp", params)
    }

    fun logFailSignUp(method: String, content: String, serverError: Boolean) {
        val params = Bundle()
        params.putString("screen_name", "sign_up")
        params.putString("method", method)
        params.putString("content", content)
        params.putInt("server_error", if (serverError) 1 else 0)
        logEvent("fail_signUp", params)
    }

    fun logFormBrokerSave(success: Boolean, content: String, error: String?) {
        val params = Bundle()
        params.putString("screen_name", "form_broker")
        // Success is converted with booleanToInt and stored as a long.
        params.putLong("success", success.booleanToInt().toLong())
        params.putString("content", content)
        error?.let { params.putString("error", it) }
        logEvent("formBrokerSave", params)
    }

    fun logFormBrokerSend(success: Boolean, content: String) {
        val params = Bundle()
        params.putString("screen_name", "form_broker")
        params.putLong("success", success.booleanToInt().toLong())
        params.putString("content", content)
        logEvent("formBrokerSend", params)
    }

    companion object {
        @Volatile lateinit var instance: FirebaseAnalyticsTracker

        /**
         * Renamed on the JVM so it does not clash with the getter generated for the public
         * instance property.
         */
        @JvmName("requireInstance")
        fun getInstance(): FirebaseAnalyticsTracker = instance
    }
}

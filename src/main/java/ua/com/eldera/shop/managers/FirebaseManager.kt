/*
 * Wraps Firebase Analytics, Crashlytics, Remote Config and Storage in one injected singleton that
 * other code calls to record events and crash context. Each log method builds an Android Bundle
 * from an Offer, CartProduct, Purchase or plain arguments, sometimes with nested item Bundles. It
 * then hands the bundle to analytics, mostly through logEvent. Crash context lives in Crashlytics
 * custom keys: task errors, keys set by callers, and a short rolling list of recent actions in
 * actionsHistory, which addAction grows and appendAction edits in place. Remote Config is set up
 * once during construction, and the instance is published through the companion for callers
 * outside injection.
 */
package ua.com.eldera.shop.managers

import timber.log.Timber
import ua.com.eldera.shop.manager.PreferencesManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.utils.exts.asLong

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER", "unused")
@Singleton
class FirebaseManager @Inject constructor(
    private val context: Context,
    private val preferencesManager: PreferencesManager
) {

    /**
     * Holds the static access point and the Remote Config completion callback, so both are usable
     * without an injected reference.
     */
    companion object {

        @Volatile
        lateinit var instance: FirebaseManager

        /**
         * Receives the finished Remote Config task. Only success is logged; a failed or cancelled
         * task produces no output here.
         */
        private fun onConfigFetched(task: Task<*>) {
            if (task.isSuccessful) Timber.d(">> remoteConfig isSuccessful")
        }

    }

    /**
     * Created on first use, so constructing the manager does not touch Analytics until an event or
     * property is sent.
     */
    private val analytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Also lazy: the first custom key, recorded exception or user call fetches the shared
     * Crashlytics instance.
     */
    private val crashlytics: FirebaseCrashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }

    /**
     * A val without an initializer, so the init block must assign it before construction finishes.
     */
    private val remoteConfig: FirebaseRemoteConfig

    // Recent user actions, attached to crash reports
    private val actionsHistory = ArrayList<String>()

    /**
     * Order matters: the companion instance is published first, then Remote Config is configured,
     * so any code that runs during that setup can already reach instance.
     */
    init {
        instance = this

        // apply returns the receiver, so remoteConfig holds the same shared Firebase.remoteConfig
        // object that the chained calls configured.
        remoteConfig =
            Firebase.remoteConfig.apply {
                // setConfigSettingsAsync returns a task that is not awaited, so the following
                // calls run without waiting for the settings to be stored.
                setConfigSettingsAsync(remoteConfigSettings { e(3600L) })
                t(R.xml.remote_config_defaults)
                // The completion of the returned task is routed to onConfigFetched, whether it
                // succeeds or fails.
                c().addOnCompleteListener { onConfigFetched(it) }
            }
    }

    /**
     * Single sending point for most events. Several methods call analytics.logEvent directly
     * instead, which has the same effect.
     */
    private fun logEvent(name: String, bundle: Bundle) {
        analytics.logEvent(name, bundle)
    }

    /**
     * Records a failed request in two places. The analytics event carries the status code, the
     * task text cut to 100 characters and the retail error code. Crashlytics keys carry the
     * percent-decoded request and the response cut to 200 characters, and the next crash or
     * recorded exception takes them along.
     */
    fun logTaskError(request: String, response: String, code: Int, task: String, retailCode: String) {
        val bundle = Bundle().apply {
            putString("code", code.toString())
            putString("task", task.take(100))
            putString("errorCode", retailCode)
        }
        analytics.logEvent("tasks_errors", bundle)
        // setCustomKey overwrites earlier values under the same names, so only the latest failure
        // is attached to a report.
        crashlytics.setCustomKey("code", code)
        crashlytics.setCustomKey("errorCode", retailCode)
        crashlytics.setCustomKey("request", Uri.decode(request))
        crashlytics.setCustomKey("response", response.take(200))
    }

    /**
     * Product page view. The title is cut to 100 characters, as in every item bundle in this
     * class, and the currency is fixed to USD with priceGa as the value.
     */
    fun logViewItem(offer: Offer) {
        val bundle = Bundle().apply {
            putString("screen_name", "ProductPage")
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
            putInt("product_vendor_id", offer.producerId)
            putString("product_availability", offer.status)
            // The tag name from labels is used when both labels and its tag exist; otherwise
            // offer.tag is sent as text.
            putString("promotion_name", offer.labels?.tag?.name ?: offer.tag.toString())
            putString("location_id", offer.mpath.toString())
            // seller?.id.toString() yields the text null when the seller is missing, so
            // creative_name is always present.
            putString("creative_name", offer.seller?.id.toString())
        }
        logEvent("view_item", bundle)
    }

    /**
     * Reports one page of a list or search result. pageCount acts as an offset for item positions,
     * and the list-level fields come from the arguments rather than from the offers.
     */
    fun logViewItemList(
        screenName: String,
        categoryId: Int,
        mpath: String,
        title: String,
        pageCount: Int,
        offers: List<Offer>,
        productView: Int,
        query: String? = null
    ) {
        val itemArray: Array<Bundle> =
            offers.mapIndexed { i, item ->
                Bundle().apply {
                    // The position is the place in offers plus 1 plus pageCount; with pageCount
                    // 20, the first offer gets index 21 and the third gets 23.
                    putLong("index", i + 1 + pageCount.toLong())
                    putString("item_id", item.id.toString())
                    putString("item_name", item.title.take(100))
                    putString("promotion_name", item.labels?.tag?.name ?: item.tag.toString())
                    putString("item_brand", item.producerTitle.toString())
                    putString("creative_name", item.seller?.id.toString())
                    putString("item_category", item.sectionId.toString())
                    // The rating is sent as text under creative_slot, matching logSelectItem.
                    putString("creative_slot", item.rating.toString())
                    putString("location_id", item.mpath)
                }
            }.toTypedArray()

        val bundle =
            Bundle().apply {
                putString("screen_name", screenName)
                putInt("product_view", productView)
                // title fills both item_category and item_list_name, while categoryId goes to
                // item_list_id as text.
                putString("item_category", title)
                putString("item_list_id", categoryId.toString())
                putString("item_list_name", title)
                putString("location_id", mpath)
                // search_term is added only when a query is given, so the key is left out instead
                // of holding null.
                query?.let { putString("search_term", it) }
                // Item bundles are nested as a Parcelable array under items.
                putParcelableArray("items", itemArray)
            }
        logEvent("view_item_list", bundle)
    }

    /**
     * query may be null; putString then stores a null value under search_term.
     */
    fun logViewSearchResults(query: String?) {
        val bundle = Bundle().apply {
            putString("screen_name", "SearchResults")
            putString("search_term", query)
        }
        logEvent("view_search_results", bundle)
    }

    /**
     * success is stored as a number through asLong, and error is added only when it is not null.
     */
    fun logFormBrokerSave(success: Boolean, content: String, error: String?) {
        val bundle = Bundle().apply {
            putString("screen_name", "FormBroker")
            putLong("success", success.asLong)
            putString("content", content)
            error?.let { putString("error", it) }
        }
        logEvent("formBrokerSave", bundle)
    }

    fun logFormBroker(success: Boolean, content: String) {
        // The bundle is built but not sent
        Bundle().apply {
            putString("screen_name", "FormBroker")
            putLong("success", success.asLong)
            putString("content", content)
        }
    }

    /**
     * Returns the Storage task without waiting; the caller attaches listeners. key is a child path
     * under a fixed bucket root, and getBytes caps the download at 1024 * 1024 bytes, so a larger
     * object fails the task instead of loading.
     */
    fun downloadBytes(key: String): Task<ByteArray> {
        return FirebaseStorage.getInstance()
            .getReferenceFromUrl("gs://shop-app.example")
            .child(key)
            .getBytes(1024L * 1024)
    }

    /**
     * Keeps the last seven actions, oldest first. A new action goes to the end, and once the list
     * reaches eight entries the head is dropped, so after nine calls it holds the third through
     * the ninth action. Each change is copied to the actionsHistory Crashlytics key as the list's
     * text form.
     */
    fun addAction(action: String) {
        actionsHistory.add(actionsHistory.size, action)
        if (actionsHistory.size > 7) {
            actionsHistory.removeAt(0)
        }
        crashlytics.setCustomKey("actionsHistory", actionsHistory.toString())
    }

    /**
     * Converts the id to text and extends the latest action with it, so it never adds an entry of
     * its own.
     */
    fun appendActionId(actionId: Int) {
        appendAction("$actionId")
    }

    /**
     * Extends the most recent action rather than adding one: with a last entry of Cart and a
     * description of 5, the entry becomes Cart-5. With an empty history nothing changes, but the
     * key is still rewritten.
     */
    fun appendAction(actionDescription: String) {
        with(actionsHistory) {
            if (size > 0) {
                set(size - 1, "${last()}-$actionDescription")
            }
        }
        crashlytics.setCustomKey("actionsHistory", actionsHistory.toString())
    }

    /**
     * Sends the throwable three ways: to Timber, as a non-fatal Crashlytics report carrying the
     * current custom keys including actionsHistory, and as an exceptions analytics event with its
     * message, which may be null.
     */
    fun logException(e: Throwable) {
        Timber.e(e)
        crashlytics.recordException(e)
        val bundle = Bundle().apply {
            putString("message", e.message)
        }
        analytics.logEvent("exceptions", bundle)
    }

    /**
     * bundleOf builds a one-key bundle, so the screen name is the only parameter of screen_view.
     */
    fun logScreenView(screenName: String) {
        analytics.logEvent("screen_view", bundleOf("screen_name" to screenName))
    }

    /**
     * Overwrites any earlier value under the same key, including keys this class sets itself, such
     * as code or actionsHistory.
     */
    fun setCrashlyticsKey(key: String, value: String) {
        crashlytics.setCustomKey(key, value)
    }

    /**
     * Sets the user property method, which then applies to later events.
     */
    fun setMethodProperty(method: String) {
        analytics.setUserProperty("method", method)
    }

    /**
     * Null means there is no session: the analytics user id is cleared, userId is set to empty
     * text and both flags drop to 0. Otherwise the id is set as the user id and as userId.
     */
    fun setUserProperties(user: SessionData?) {
        if (user == null) {
            analytics.setUserId(null)
            analytics.setUserProperty("userId", "")
            analytics.setUserProperty("is_premium", "0")
            analytics.setUserProperty("is_loyalty", "0")
            crashlytics.f("0")
        } else {
            // The == true comparison turns a missing subscription, a missing loyalty program or a
            // false flag into 0.
            val premium = if (user.premiumSubscription?.isAvailable == true) "1" else "0"
            val loyalty = if (user.programLoyalty?.isActivated == true) "1" else "0"

            analytics.setUserId(user.id.toString())
            analytics.setUserProperty("userId", user.id.toString())
            analytics.setUserProperty("is_premium", premium)
            analytics.setUserProperty("is_loyalty", loyalty)
            crashlytics.f(user.id.toString())
        }
    }

    /**
     * Builds one view_cart event by adding item bundles in cart order and summing their value into
     * total. A product can add an offer bundle, a kit bundle followed by one bundle per kit unit,
     * or both if both fields are set.
     */
    fun logViewCart(products: ArrayList<CartProduct>) {
        val screenName = "Cart"
        val itemArray = ArrayList<Bundle>()
        var total = 0.0
        for (it in products) {
            if (it.offer != null) {
                val offer = it.offer
                // Each offer line adds quantity times priceGa to the total; two of a 10.0 offer
                // add 20.0.
                Bundle().apply {
                    putString("item_id", offer.id.toString())
                    putString("item_name", offer.title.take(100))
                    // index is the number of bundles already added plus one, so numbering runs
                    // across products and kit units; with two bundles already present, this one
                    // gets 3.
                    putLong("index", itemArray.size + 1L)
                    putString("creative_name", offer.seller?.id.toString())
                    putString("item_category", offer.sectionId.toString())
                    putString("location_id", offer.mpath)
                    putDouble("price", offer.priceGa)
                    putLong("quantity", it.quantity.toLong())
                    total += (it.quantity * offer.priceGa)
                    itemArray.add(this)
                }
            }

            // A kit first reports its base offer at the cart quantity, with the base price counted
            // in total.
            if (it.kit != null) {
                val kit = it.kit
                Bundle().apply {
                    putString("item_id", kit.baseOffer.id.toString())
                    putString("item_name", kit.baseOffer.title.take(100))
                    putLong("index", itemArray.size + 1L)
                    putString("creative_name", kit.baseOffer.seller?.id.toString())
                    putString("item_category", kit.baseOffer.sectionId.toString())
                    putString("location_id", kit.baseOffer.mpath)
                    putDouble("price", kit.baseOffer.priceGa)
                    putLong("quantity", it.quantity.toLong())
                    total += (it.quantity * kit.baseOffer.priceGa)
                    itemArray.add(this)
                }

                // Each unit is listed as its own item after the base offer, and its quantity is
                // scaled by the cart quantity.
                for (unit in kit.units) {
                    Bundle().apply {
                        putString("item_id", unit.offer.id.toString())
                        putString("item_name", unit.offer.title.take(100))
                        putLong("index", itemArray.size + 1L)
                        putString("creative_name", unit.offer.seller?.id.toString())
                        putString(
                            "item_category", unit.offer.sectionId.toString()
                        )
                        putString("location_id", unit.offer.mpath)
                        putDouble("price", unit.offer.priceGa)
                        putLong(
                            "quantity", (it.quantity * unit.offer.quantity).toLong()
                        )
                        // The total uses the same quantity as reported. With cart quantity 2, unit
                        // quantity 3 and price 10, this adds 60.
                        total += (it.quantity * unit.offer.quantity * unit.offer.priceGa)
                        itemArray.add(this)
                    }
                }
            }
        }

        // value is the sum built above. With an empty cart it is 0.0 and items is an empty array.
        Bundle().apply {
            putString("screen_name", screenName)
            putString("currency", "USD")
            putDouble("value", total)
            putParcelableArray("items", itemArray.toTypedArray())
            logEvent("view_cart", this)
        }
    }

    /**
     * kit_id is sent only when kitId is given. quantity is reported exactly as passed in.
     */
    fun logChangeQuantity(
        screenName: String,
        content: String,
        offer: Offer,
        quantity: Int,
        kitId: Int?
    ) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("content", content)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))

            putString("creative_name", offer.seller?.id.toString())
            putString("item_category", offer.sectionId.toString())
            putString("location_id", offer.mpath)
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
            putLong("quantity", quantity.toLong())
            putInt("product_vendor_id", offer.producerId)
            if (kitId != null) putString("kit_id", kitId.toString())
        }
        logEvent("change_quantity", bundle)
    }

    /**
     * section goes through toString, so a null section becomes the text null, while a null
     * actionName is stored as null under content. The category and banner name are left out when
     * they are null.
     */
    fun logOpenBanner(
        screenName: String,
        section: String?,
        actionName: String?,
        sectionId: Int?,
        bannerName: String?
    ) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("content_type", section.toString())
            putString("content", actionName)
            if (sectionId != null) putInt("item_category", sectionId)
            if (bannerName != null) putString("location_id", bannerName)
        }
        logEvent("open_banner", bundle)
    }

    /**
     * position is zero-based and reported one-based, so position 0 gives index 1. quantity is
     * always 1, and location2 may be null under content.
     */
    fun logAddToCart(
        screenName: String,
        location: String,
        location2: String?,
        position: Int,
        offer: Offer
    ) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("location", location)
            putString("content", location2)

            putLong("index", position + 1L)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
            putLong("quantity", 1L)
            putInt("product_vendor_id", offer.producerId)
            putString("promotion_name", offer.labels?.tag?.name ?: offer.tag.toString())
            putString("location_id", offer.mpath.toString())
            putString("creative_name", offer.seller?.id.toString())
        }
        logEvent("add_to_cart", bundle)
    }

    /**
     * There is no list position, so index is fixed at 1. The location argument is sent alongside
     * location_id, which comes from mpath.
     */
    fun logAddToCompare(offer: Offer, screenName: String, location: String) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putLong("index", 1L)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putString("currency", "USD")
            putString("location", location)
            putDouble("value", offer.priceGa)
            putInt("product_vendor_id", offer.producerId)
            putString("promotion_name", offer.labels?.tag?.name ?: offer.tag.toString())
            putString("location_id", offer.mpath.toString())
            putString("creative_name", offer.seller?.id.toString())
        }

        logEvent("add_to_compare", bundle)
    }

    /**
     * Same item fields as add_to_cart but without a location; position 4 becomes index 5.
     */
    fun logAddToWishlist(screenName: String, position: Int, offer: Offer) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putLong("index", position + 1L)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putLong("quantity", 1L)
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
            putInt("product_vendor_id", offer.producerId)
            putString("promotion_name", offer.labels?.tag?.name ?: offer.tag.toString())
            putString("location_id", offer.mpath.toString())
            putString("creative_name", offer.seller?.id.toString())
        }

        logEvent("add_to_wishlist", bundle)
    }

    /**
     * Only the screen name is sent; no cart contents go with this event.
     */
    fun logBeginCheckout() {
        val bundle = Bundle().apply {
            putString("screen_name", "CheckoutOrderInfo")
        }
        logEvent("begin_checkout", bundle)
    }

    fun logChangeLanguage(screenName: String, languages: String) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("languages", languages)
        }
        logEvent("change_language", bundle)
    }

    /**
     * content and value are optional and left out when null, so one event name serves plain taps
     * as well as ones with a payload.
     */
    fun logClick(screenName: String, name: String, location: String, content: String? = null, value: Double? = null) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("name", name)
            putString("location", location)
            if (content != null) putString("content", content)
            if (value != null) putDouble("value", value)
        }
        logEvent("click", bundle)
    }

    /**
     * The error flag is sent as server_error 1 or 0, and the erroneous fields go under content.
     */
    fun logFailLogin(method: String, errorFields: String, error: Boolean) {
        Bundle().apply {
            putString("screen_name", "SignIn")
            putString("method", method)
            putString("content", errorFields)
            putInt("server_error", if (error) 1 else 0)
            logEvent("fail_login", this)
        }
    }

    /**
     * Same shape as logFailLogin, but for the SignUp screen with free-form content.
     */
    fun logFailSignUp(method: String, content: String, error: Boolean) {
        Bundle().apply {
            putString("screen_name", "SignUp")
            putString("method", method)
            putString("content", content)
            putInt("server_error", if (error) 1 else 0)

            logEvent("fail_signUp", this)
        }
    }

    /**
     * An empty error means success: success is 1 and content is left out. Any non-empty error
     * gives 0 and is sent as content. location is optional.
     */
    fun logQueueTicket(screenName: String, method: String, error: String = "", location: String? = null) {
        Bundle().apply {
            putString("screen_name", screenName)
            putString("method", method)
            putInt("success", if (error.isEmpty()) 1 else 0)
            if (error.isNotEmpty()) putString("content", error)
            if (location != null) putString("location", location)

            logEvent("getQueueTicket", this)
        }
    }

    fun logLogin(method: String) {
        Bundle().apply {
            putString("screen_name", "SignIn")
            putString("method", method)
            logEvent("login", this)
        }
    }

    /**
     * Sends no analytics event. Instead it records a new Exception with the message NoImage as a
     * non-fatal Crashlytics report, which carries the current custom keys.
     */
    fun logNoImage() {
        Timber.d(">>> eventNoImage")
        crashlytics.recordException(Exception("NoImage"))
    }

    fun logPostBack(source: String) {
        Bundle().apply {
            putString("source", source)
            logEvent("PostBack", this)
        }
    }

    /**
     * A purchase flagged isFake is dropped entirely. Otherwise the order total, shipping and id
     * are sent together with one item bundle per product.
     */
    fun logPurchase(purchase: Purchase) {
        if (!purchase.isFake) {
            val bundle = Bundle().apply {
                putString("screen_name", "ThankYouPage")
                putString("affiliation", "app")
                putString("currency", "USD")
                putDouble("value", purchase.total)
                putDouble("shipping", purchase.shipping)
                putString("transaction_id", purchase.orderId.toString())

                // Items are indexed from 1 in list order and carry only id, title and category,
                // with no price or quantity.
                val items = purchase.products.mapIndexed { i, it ->
                    Bundle().apply {
                        putLong("index", i + 1L)
                        putString("item_id", it.id.toString())
                        putString("item_name", it.title.take(100))
                        putString("item_category", it.sectionId.toString())
                    }
                }.toTypedArray()
                putParcelableArray("items", items)
            }

            logEvent("purchase", bundle)

        }
    }

    fun logReCaptcha(content: String) {
        Bundle().apply {
            putString("screen_name", "reCaptcha")
            putString("content", content)
            logEvent("reCaptcha", this)
        }
    }

    /**
     * quantity is always 1, and value is the single offer price.
     */
    fun logRemoveFromCart(screenName: String, offer: Offer) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putLong("quantity", 1L)
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
        }
        logEvent("remove_from_cart", bundle)
    }

    /**
     * term may be null; it is then stored as null under search_term.
     */
    fun logSearch(screenName: String, term: String?) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("search_term", term)
        }
        logEvent("search", bundle)
    }

    /**
     * Carries the full item field set plus rating as creative_slot; position is shifted to
     * one-based, so 0 becomes 1.
     */
    fun logSelectItem(screenName: String, position: Int, offer: Offer, location: String) {
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putLong("index", position + 1L)
            putString("item_id", offer.id.toString())
            putString("item_name", offer.title.take(100))
            putString("item_category", offer.sectionId.toString())
            putString("currency", "USD")
            putDouble("value", offer.priceGa)
            putString("location", location)
            putInt("product_vendor_id", offer.producerId)
            putString("promotion_name", offer.labels?.tag?.name ?: offer.tag.toString())
            putString("location_id", offer.mpath.toString())
            putString("creative_name", offer.seller?.id.toString())
            putString("creative_slot", offer.rating.toString())
        }
        logEvent("select_item", bundle)
    }

    /**
     * type is already text, so toString leaves it unchanged under content_type.
     */
    fun logShare(screenName: String, content: String, type: String) {

        Bundle().apply {
            putString("screen_name", screenName)
            putString("content", content)
            putString("content_type", type.toString())
            logEvent("share", this)
        }
    }

    /**
     * The event name SignUp differs in case from fail_signUp, and it carries only the method.
     */
    fun logSignUp(method: String) {
        Bundle().apply {
            putString("screen_name", "SignUp")
            putString("method", method)
            logEvent("SignUp", this)
        }
    }

    /**
     * Only the SignIn screen name goes with the SmartLock event.
     */
    fun logSmartLock() {
        Bundle().apply {
            putString("screen_name", "SignIn")
            logEvent("SmartLock", this)
        }
    }

}

/*
 * Receives push payloads, enriches them, and either forwards them to market chat or stores and
 * displays them; later it turns an opened push back into a screen. onMessageReceived merges
 * campaign_id from the nested JSON "data" field and the last user id into the incoming map,
 * validates it and passes it to handlePushData. handlePushData broadcasts market-chat messages
 * inside the app; every other type is tracked, saved through DataManager, shown via
 * NotificationsManager unless silent, and counted. openPush marks the stored notification read,
 * tracks the open and dispatches on "type" to a LinkCallback method.
 */
package ua.com.eldera.shop.managers

import timber.log.Timber
import ua.com.eldera.shop.manager.PreferencesManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.broadcastreceiver.MarketChatReceiver
import ua.com.eldera.shop.navigation.LinkCallback
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.utils.exts.toFilterMap
import ua.com.eldera.shop.utils.exts.toIntList

class PushManager @Inject constructor(
    private val context: Context,
    private val dataManager: DataManager,
    private val sessionManager: SessionManager,
    private val firebaseManager: FirebaseManager,
    private val preferencesManager: PreferencesManager,
    private val dorsalinClient: DorsalinClient,
    private val notificationsManager: NotificationsManager,
    private val mainImmediateDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    /**
     * Mutates the given map in place, so the added keys reach validation, the crash key and every
     * later consumer.
     */
    fun onMessageReceived(from: String, data: MutableMap<String, String>) {
        Timber.d("##= From: $from")
        Timber.d("##= RemoteMessage.data: $data")
        // campaign_id comes from the nested JSON payload
        val map = data["data"]?.let {
            try {
                GsonProvider.getGson().fromJson<HashMap<String, String>>(it, object : TypeToken<HashMap<String, String>>() {}.type)
            } catch (e: JsonParseException) {
                Timber.e(e)
                null
            }
        } ?: hashMapOf()
        // A missing or malformed "data" field yields an empty map, so campaign_id is then stored
        // as an empty string rather than left out.
        data["campaign_id"] = map["campaign_id"] ?: ""
        // The stored user id defaults to -1; only a positive id, e.g. 17, is added as utm_id "17",
        // while 0 or -1 leaves the key absent.
        preferencesManager.getInt("last_user_id", -1).let { if (it > 0) it else null }?.let {
            data["utm_id"] = it.toString()
        }
        // Records the whole enriched payload as a crash-report key before validation, so a
        // following "incorrect push" report carries it.
        firebaseManager.setCustomKey("push", data.toString())
        if (data.isCorrectPush()) {
            handlePushData(data)
        } else {
            firebaseManager.logException(Exception("incorrect push"))
        }
    }

    /**
     * "id" and "notification_create_time" must be numeric when present, since toInt and toLong are
     * applied to them directly.
     */
    fun openPush(data: Map<String, String>, callback: LinkCallback) {
        Timber.d("##= openPush: $data")
        // A missing creation time passes 0L.
        dataManager.setNotificationStatusRead(data["notification_create_time"]?.toLong() ?: 0L)
        val type = data["type"] ?: ""
        val nameParameter = data["name"] ?: ""
        // A missing id becomes -1, which the branches below treat as absent; for example,
        // "promotion" passes null for it and "promo" falls back to lookup by name.
        val idParameter = data["id"]?.toInt() ?: -1
        val ids = data["ids"].toIntList()
        val filter = data["filter"]?.toFilterMap()
        dorsalinClient.trackPushOpened(data)
        // An unknown type matches no branch, so the push is still tracked and marked read, but no
        // screen opens.
        when (type) {
            "category" -> callback.showCategory(idParameter, filter)
            "offer" -> callback.showOffer(idParameter)
            "search" -> callback.showSearch(nameParameter)
            "producer" -> callback.showProducer(nameParameter, nameParameter, filter)
            "promotion" -> callback.showPromotion(nameParameter.takeIf { it.isNotEmpty() }, idParameter.takeIf { it > 0 })
            "promo" -> {
                if (idParameter == -1) {
                    callback.showPromoByName(nameParameter)
                } else {
                    callback.showPromo(nameParameter, idParameter.toString())
                }
            }
            "pages" -> callback.showPage(nameParameter)
            "guide" -> callback.showGuide(nameParameter)
            "order" -> callback.showOrder(idParameter)
            "orders" -> callback.showOrders()
            "premium" -> callback.showPremium()
            "cart" -> {
                // Both cart branches invalidate the cart before showCart, so it is marked out of
                // date before its screen opens.
                sessionManager.invalidateCart()
                callback.showCart()
            }
            "comparison" -> {
                callback.showComparison(ids)
            }
            "add_to_cart" -> {
                // Runs on the main-immediate dispatcher in the application scope; the offers from
                // "ids" are added one after another, and only then is the cart invalidated and
                // shown.
                applicationScope.launch(mainImmediateDispatcher) {
                    ids.forEach {
                        dataManager.addOfferToCartDefault(it)
                    }
                    sessionManager.invalidateCart()
                    callback.showCart()
                }
            }
            "recommendation" -> {
                // Absent content fields become empty strings; the offer list comes from "ids".
                callback.showRecommendation(
                    Recommendation(
                        data["content_title"] ?: "",
                        data["content_message"] ?: "",
                        data["content_image"] ?: "",
                        ids,
                        data["content_button_title"] ?: "",
                        data["content_button_type"] ?: "",
                        data["content_button_name"] ?: ""
                    )
                )
            }
            "market_chat" -> callback.showMarketChat(idParameter)
            "loyalty" -> callback.showLoyalty()
            "seller_offers" -> callback.showSeller(nameParameter, filter, SellerTabsAdapter.Tab.OFFERS)
            "shop_review" -> callback.showShopReview(idParameter)
            "info_page" -> callback.showInfoPage(nameParameter)
        }
    }

    private fun handlePushData(data: Map<String, String>) {
        Timber.d("##= handlePushData: $data")
        val notification = Notification(data)
        // Market-chat pushes skip storage, tracking and the system notification entirely.
        if (data["type"] == "market_chat") {
            Intent("market_chat_action_new_message").apply {
                setPackage(context.packageName)
                putExtra("market_chat_notification", notification)
            }.also {
                // The ordered broadcast stays inside this package; receivers registered for the
                // action get it first, and MarketChatReceiver, passed as the result receiver, runs
                // last with the result they leave.
                context.sendOrderedBroadcast(it, null, MarketChatReceiver(), null, Activity.RESULT_OK, null, null)
            }
        } else {
            dorsalinClient.trackPushReceived(data)
            // Saving happens before the count refresh, so the new entry is included.
            dataManager.addNotification(notification)
            // Silent pushes are still stored and counted but never posted as a system
            // notification.
            if (!notification.isSilent) {
                notificationsManager.show(context, notification)
            }
            dataManager.refreshNotificationsCount()
        }
    }

    companion object {
        /**
         * Channel id of the default push channel, also used by NotificationsManager.
         */
        const val NOTIFICATION_CHANNEL_ID = "ua.com.eldera.shop"
    }
}

/*
 * Handles incoming push messages and opening them. onNewMessage enriches the raw data map with
 * campaign fields and the last user id, logs it to Crashlytics, and passes valid payloads to
 * handlePushData. handlePushData either forwards a market chat message as an ordered broadcast, or
 * tracks, stores and shows the notification. openPush marks a notification as read, tracks the
 * visit, and routes its type to a ShopNavigator screen.
 */
package ua.com.eldera.shop.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger
import app.ui.views.ShopNavigator
import receiver.MarketChatResultReceiver
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.RozetkaPushClient
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.util.ext.parseIntList
import ua.com.eldera.shop.util.ext.parseQueryParams
import ua.com.eldera.shop.util.ext.toHashMap

class PushManager(
    private val context: Context,
    private val cartRepository: CartRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val preferencesManager: PreferencesManager,
    private val dorsalinClient: DorsalinTracker,
    private val rozetkaPushClient: RozetkaPushClient,
    private val gsonProvider: GsonProvider,
    private val notificationsManager: NotificationsManager,
    private val notificationsRepository: NotificationsRepository
) {

    /**
     * The caller's map is modified in place, so the campaign and utm_id entries added here also
     * reach handlePushData and the trackers.
     */
    fun onNewMessage(
        from: String,
        data: MutableMap<String, String>
    ) {
        Logger.d("##= From: $from")
        Logger.d("##= RemoteMessage.data: $data")

        // Gson returns null when the attributes entry is missing, and a malformed value throws
        // JsonParseException. Both cases end up as an empty map, which gives empty campaign
        // fields.
        val attrs: Map<String, String> = try {
            gsonProvider.gson.fromJson<HashMap<String, String>>(
                data[ATTRIBUTES],
                object : TypeToken<HashMap<String, String>>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.e(e)
            null
        } ?: emptyMap()
        val campaignId = attrs[CAMPAIGN_ID].orEmpty()
        val campaignName = attrs[CAMPAIGN_NAME].orEmpty()
        data[CAMPAIGN_ID] = campaignId
        data[CAMPAIGN_NAME] = campaignName

        // Tag the push data with the last user id as utm_id
        val utmId =
            preferencesManager.getInt(
                key = "last_user_id",
                defaultValue = -1
            ).takeIf { it > 0 }
        if (utmId != null) {
            data["utm_id"] = utmId.toString()
        }

        firebaseClient.recordCrashlyticsLog(message = "push onNewMessage: $data")
        firebaseClient.setCrashlyticsKey(
            key = "push",
            value = data.toString()
        )

        if (data.isValidDeepLink()) {
            handlePushData(data)
        } else {
            firebaseClient.logException(e = Exception("incorrect push"))
        }
    }

    private fun handlePushData(data: Map<String, String>) {
        Logger.d("##= handlePushData: $data")

        val notification = toNotification(data)
        // Market chat messages are only broadcast. They are not tracked as delivered, saved to the
        // database or shown here.
        if (data["type"]?.equals(other = "market_chat") == true) {
            // Pass the new chat message notification to the market chat receivers
            val newChatMsgIntent = Intent("market_chat_action_new_message")
            newChatMsgIntent.setPackage(context.packageName)
            newChatMsgIntent.putExtra("market_chat_notification", notification)
            // The broadcast is limited to this app's package. MarketChatResultReceiver runs as the
            // final receiver after the ordered receivers, starting from RESULT_OK.
            context.sendOrderedBroadcast(
                newChatMsgIntent, null,
                MarketChatResultReceiver(), null, Activity.RESULT_OK, null, null
            )
        } else {
            dorsalinClient.onPushDelivered(data)
            rozetkaPushClient.trackDeliveredNotification(data)
            // save notification to db
            notificationsRepository.saveNotification(notification)
            // show push notification
            if (!notification.isSilent) {
                notificationsManager.show(notification)
            }
        }
    }

    private fun toNotification(data: Map<String, String>): Notification {
        // The expiry time is chosen in order of priority. First an absolute expired value is used,
        // then life_time added to the current time, and otherwise seven days from now. For
        // example, a life_time of 3600000 received at time T gives T + 3600000. A non-numeric
        // value in either key throws NumberFormatException.
        val end = data["expired"]?.toLong()
            ?: (data["life_time"]?.toLong()?.plus(System.currentTimeMillis())
                ?: (DateUtils.DAY_IN_MILLIS * 7 + System.currentTimeMillis()))

        // A missing or malformed buttons entry gives an empty list.
        val buttons: List<Notification.Button> = try {
            gsonProvider.gson.fromJson<List<Notification.Button>>(
                data["buttons"],
                object : TypeToken<List<Notification.Button>>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.e(e)
            null
        } ?: emptyList()

        // userId is -1 when utm_id is absent.
        return Notification(
            0,
            expired = end,
            buttons = buttons,
            data = data.toHashMap(),
            userId = data["utm_id"]?.toInt() ?: -1
        )
    }

    /**
     * The type key selects the screen. Types not listed do nothing, but the notification is still
     * marked read and the visit is still tracked.
     */
    fun openPush(data: Map<String, String?>, callback: ShopNavigator) {
        Logger.d("##= openPush: $data")
        // A missing create time passes 0 to onNotificationRead.
        val notificationCreateTime = data["notification_create_time"]?.toLong() ?: 0L
        notificationsRepository.onNotificationRead(notificationCreateTime)
        val type = data["type"].orEmpty()
        val name = data["name"].orEmpty()
        // The id is -1 when it is missing or not an integer. Several branches below use that -1 to
        // mean "no id".
        val id = data["id"]?.toIntOrNull() ?: -1
        val ids = data["ids"].parseIntList
        val filter = data["filter"]?.parseQueryParams()

        dorsalinClient.onPushVisited(data)
        rozetkaPushClient.trackVisitedNotification(data)

        when (type) {
            "auth"           -> callback.openSignIn()
            "offer"          -> callback.openOffer(id)
            "category"       -> callback.openSection(id, filter)
            "search"         -> callback.openSearchResult(name)
            "cart"           -> callback.openCart()
            "orders"         -> callback.openOrders()
            "order"          -> callback.openOrder(id)
            "personal_info"  -> callback.openPersonalInfo()
            "comparison"     -> callback.openComparison(id, ids)
            "loyalty"        -> callback.openLoyalty()
            "add_to_cart"    -> {
                // Each listed id is added to the cart before the cart screen opens. An empty ids
                // list just opens the cart.
                ids.forEach { cartRepository.add(it) }
                callback.openCart()
            }
            "communications" -> callback.openNotificationCenter()
            "write_review"   -> callback.openNewComment(id, "comment")
            "write_question" -> callback.openNewComment(id, "question")
            "review"         -> callback.openOfferReviews(id)
            "producer"       -> callback.openProducer(name, name, filter)
            "my_reviews"     -> callback.openComments()
            "promo"          -> {
                // Without a numeric id, the promo is opened by name only. Otherwise the id is
                // passed as text along with the parsed filter.
                if (id == -1) callback.openPromoByName(name)
                else callback.openPromo(name, id = id.toString(), params = filter)
            }
            "guide"          -> callback.openGuide(name)
            "market_chat"    -> callback.openMarketChat(id = id)
            "recommendation" -> {
                val content = Recommendation(
                    title = data["content_title"].orEmpty(),
                    message = data["content_message"].orEmpty(),
                    image = data["content_image"].orEmpty(),
                    offersIds = ids,
                    buttonTitle = data["content_button_title"].orEmpty(),
                    buttonType = data["content_button_type"].orEmpty(),
                    buttonName = data["content_button_name"].orEmpty()
                )
                callback.openRecommendation(content)
            }
            "retail_city"    -> callback.openShops(city = name)
            "retail"         -> callback.openShops(shopId = data["id"].orEmpty())
            "pages"          -> callback.openStaticPage(name)
            "portal"         -> callback.openPortal(id)
            "promotion"      -> callback.openPromotion(name.takeIf { it.isNotEmpty() }, id.takeIf { it > 0 })
            "info_page"      -> callback.openInfoPage(name)
            "warranty"       -> callback.openWarranty(id = id)
            "seller_offers"  -> callback.openSeller(
                sellerName = name,
                categoriesLinkParams = filter,
                selectedTab = SellerTabsAdapter.Tab.OFFERS
            )
            "shop_review"    -> callback.openShopReview(id = id)
        }
    }

    companion object {

        /**
         * ATTRIBUTES names the JSON string in the raw data. The campaign keys are read from that
         * JSON and written back into the top-level data map.
         */
        private const val ATTRIBUTES = "attributes"
        private const val CAMPAIGN_ID = "campaign_id"
        private const val CAMPAIGN_NAME = "campaign_name"
    }
}

/*
 * Turns each tracking call into one debug log line: every public method names a fixed event label
 * and passes its own arguments to track, which joins them. No state is kept between calls.
 */
package ua.com.eldera.shop.client

import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger

/**
 * Client of the marketing-automation service: page and screen visits, orders, push messages and
 * the customer's identity. The service's SDK cannot be had here, so every call is written to the
 * log with its arguments and goes no further.
 */
@Singleton
class DorsalinTracker @Inject constructor() {

    /**
     * joinToString separates the arguments with ", " and writes a null as "null", so
     * trackPageView("home", null) logs "home, null" after the page_view label.
     */
    private fun track(event: String, vararg args: Any?) {
        Logger.d("Dorsalin %s %s", event, args.joinToString())
    }

    /**
     * The defaults are null, so a call with only the page still logs four arguments, three of them
     * "null".
     */
    fun trackPageVisit(page: String, id: Any? = null, href: String? = null, utmTags: Any? = null) =
        track("page_visit", page, id, href, utmTags)

    fun trackPageView(page: String, name: String?) = track("page_view", page, name)

    fun trackScreen(screenName: String) = track("screen", screenName)

    fun trackCategoryVisit(
        category: String? = null,
        id: Int? = null,
        title: String? = null,
        url: String? = null,
        utmTags: Any? = null
    ) = track("category_visit", category, id, title, url, utmTags)

    fun trackPortalVisit(page: String, sectionId: Int, href: String?) = track("portal_visit", page, sectionId, href)

    fun trackCampaignClick(campaign: Any?) = track("campaign_click", campaign)

    fun trackEvent(name: String, value: Any?) = track("event", name, value)

    /**
     * sendEvent logs exactly what trackEvent logs, under the same event label, so the two log
     * lines cannot be told apart.
     */
    fun sendEvent(name: String, value: Any?) = track("event", name, value)

    /**
     * placeId defaults to an empty String, which is still logged as a second, empty argument.
     */
    fun trackOrderLine(orderId: String, placeId: String = "") = track("order_line", orderId, placeId)

    fun trackQueueTicket(id: Any?) = track("queue_ticket", id)

    fun trackParcel(id: Any?) = track("parcel", id)

    fun trackPushEvent(orderId: String) = track("push_event", orderId)

    fun trackPushReceived(data: Any?) = track("push_received", data)

    fun trackPushOpened(data: Any?) = track("push_opened", data)

    fun onPushDelivered(data: Any?) = track("push_delivered", data)

    fun onPushVisited(data: Any?) = track("push_visited", data)

    fun onPushCanceled(data: Any?) = track("push_canceled", data)

    fun setPushToken(token: String?) = track("push_token", token)

    /**
     * Logs the same way as setPushToken, since both use the push_token label.
     */
    fun sendPushToken(token: String?) = track("push_token", token)

    fun sendHmsToken(token: String?) = track("hms_token", token)

    fun identifyCustomer(id: Int, language: String?, pushToken: String? = null) =
        track("identify", id, language, pushToken)

    /**
     * With no arguments, joinToString adds nothing, so only the label is logged.
     */
    fun clearCustomer() = track("clear_customer")

    fun anonymize() = track("anonymize")
}

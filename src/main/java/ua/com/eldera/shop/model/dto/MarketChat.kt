/*
 * Holds an order's chat with dates, seller and subject, and a mutable read field from which isRead
 * is derived.
 */
package ua.com.eldera.shop.model.dto

import java.util.Date

data class MarketChat(val id: Int = 0,
                      val orderId: Int = 0,
                      val created: Date? = null,
                      val updated: Date? = null,
                      val seller: String = "",
                      val subject: String = "",
                      var read: Int = 0) {

    val isRead: Boolean
        get() = read == 0

    /**
     * Compares seller to the private constant case-sensitively, so the default empty seller gives
     * false.
     */
    val isRozetka: Boolean
        get() = seller == SELLER_NAME_ROZETKA

    companion object {

        private const val SELLER_NAME_ROZETKA = "Rozetka"

    }
}

/*
 * Describes one chat as the base list of market messages plus its subject, creation time, order id
 * and the item and seller it concerns. Read state is kept as a private integer and exposed only as
 * a boolean.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.util.Date

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.utils.exts.intToBoolean

data class GetChatResult(
    val created: Date? = null,
    val id: Int = 0,
    val itemInfo: ItemInfo? = null,
    val orderId: Int = 0,
    val sellerInfo: SellerInfo? = null,
    val subject: String = "",
    private val read: Int = 0
) : BaseListResult<MarketChatMessage>() {

    /**
     * Converts the stored read integer with intToBoolean, so code outside the class sees only the
     * boolean.
     */
    val isRead: Boolean
        get() = read.intToBoolean()


    data class ItemInfo(
        val id: Int = 0,
        val name: String = "",
        val photo: String = "",
        val price: String = ""
    )

    data class SellerInfo(
        val id: Int = 0,
        val logo: String = "",
        val title: String = ""
    )
}

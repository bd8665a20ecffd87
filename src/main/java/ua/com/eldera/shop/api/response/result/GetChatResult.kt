/*
 * Holds one chat's details: header fields on the chat and its linked offer, with MarketChatMessage
 * as the type given to BaseListResult. Gson's SerializedName maps the keys item_info, readonly and
 * autoreload onto these property names.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import java.util.Date
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.MarketChatMessage

data class GetChatResult(
    val created: Date = Date(),
    val id: Int = 0,
    val title: String? = null,
    @SerializedName("item_info")
    val offer: Offer? = null,
    val orderId: Int = 0,
    val subject: String = "",
    private val read: Int = 0,
    @SerializedName("readonly")
    val readOnly: Boolean = false,
    @SerializedName("autoreload")
    val autoReload: Boolean = false,
    val buttons: List<List<Button>>? = null
) :
    BaseListResult<MarketChatMessage>() {

    data class Offer(
        val id: Int = 0,
        val name: String = "",
        val photo: String = "",
        val price: String = ""
    )

    /**
     * Each button pairs a shown title with a value; the buttons property nests them as a list of
     * lists and defaults to null.
     */
    data class Button(
        val title: String = "",
        val value: String = ""
    )
}

/*
 * Describes a page as a title, an optional link and an ordered list of blocks, each tagged by a
 * type string that can be checked against the html and goods constants.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Offer

class PagesResult (
        val title: String = "",
        val href: String? = null,
        val blocks: MutableList<Block> = mutableListOf()) {
    class Block (
            val type: String = "",
            val title: String = "",
            val html: String? = null,
            @SerializedName("visible_goods")
            val visibleOffers: Int? = null,
            @SerializedName("goods")
            val offers: MutableList<Offer>? = null)

    companion object {
        const val TYPE_HTML = "html"
        const val TYPE_GOODS = "goods"
    }
}

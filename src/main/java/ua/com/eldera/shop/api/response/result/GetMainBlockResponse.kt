/*
 * Defines the main screen blocks reply: each block has a name, a title and titled sections of
 * offers, which Gson reads from main_popular_goods.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.Offer

class GetMainBlockResponse : RetailResponseNew<BaseListResult<GetMainBlockResponse.Block>>() {
    data class Block(
        val id: Int = 0,
        val title: String? = null,
        val name: String? = null,
        @SerializedName("main_popular_goods")
        var sectionOffers: ArrayList<Section>? = arrayListOf()
    ) : Serializable {
        data class Section(
            var title: String? = null,
            var offers: ArrayList<Offer>? = arrayListOf()
        ) : Serializable

        /**
         * Compares name with NEW ignoring case, so "New" and "NEW" both match; a null name gives
         * false.
         */
        val isNew: Boolean
            get() = name.equals(NEW, ignoreCase = true)
        val isPopular: Boolean
            get() = name.equals(POPULAR, ignoreCase = true)
    }

    /**
     * The block names that isNew and isPopular test for.
     */
    companion object {
        const val NEW = "new"
        const val POPULAR = "popular"
    }
}

/*
 * Wraps a list of Offer items, inherited from BaseListResult, with page metadata. Every
 * constructor field has a default, so Kotlin also generates a no-argument constructor.
 */
package ua.com.eldera.shop.api.v2.model.results

import com.google.gson.annotations.SerializedName

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

class GetOffersByParamsResult
(
        val href: String = "",
        val title: String = "",
        val mpath: String = "",
        val parentId: Int = 0,
        val photoSize: PhotoSize = PhotoSize.DEFAULT,
        val content: Content? = null,
        val confirmAge: ConfirmAge? = null,
        val isNeedStreetId: Boolean = false
) : BaseListResult<Offer>() {

    enum class PhotoSize {
        /**
         * Gson maps the JSON strings "default" and "extended" to these constants, so the JSON
         * wording doesn't have to match the constant names.
         */
        @SerializedName("default")
        DEFAULT, @SerializedName("extended")
        EXTENDED
    }

}

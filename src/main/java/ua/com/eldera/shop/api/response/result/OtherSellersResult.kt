/*
 * Pairs one main offer with a list of other offers, which Gson fills from the "records" field.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Offer

class OtherSellersResult (
        val mainOffer: Offer,
        @SerializedName("records")
        val offers: MutableList<Offer>
)

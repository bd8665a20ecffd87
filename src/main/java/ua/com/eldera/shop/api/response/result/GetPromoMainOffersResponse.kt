/*
 * Describes a response whose result is a list of promo sections, each with an id, a title and its
 * promo offers. Each offer is a PromoOffer: an Offer that adds an optional promo code. A
 * PromoOffer is equal to another only when both the base offer fields and the promo fields match.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Offer

class GetPromoMainOffersResponse : RetailResponse<BaseListResult<GetPromoMainOffersResponse.MainOffers>>() {

    data class MainOffers(
        val sectionId: Int = 0,
        val sectionTitle: String? = "",
        val offers: List<PromoOffer> = arrayListOf()
    ) : Serializable {
        data class PromoOffer(
            val promoCode: String? = null
        ) : Offer() {

            // Same concrete class and equal base offer fields are required, then the promo fields are compared
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                if (!super.equals(other)) return false

                other as PromoOffer

                if (promoPrice != other.promoPrice) return false
                if (promoCode != other.promoCode) return false

                return true
            }

            override fun hashCode(): Int {
                // Only the base hash is used, and equals first requires super.equals, so two equal
                // PromoOffers still get the same hash code.
                return super.hashCode()
            }
        }
    }
}

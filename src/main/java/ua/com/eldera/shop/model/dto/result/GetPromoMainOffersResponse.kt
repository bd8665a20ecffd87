/*
 * Typed response whose payload is a BaseListResult of MainOffers, each a titled section holding
 * its promo offers.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.RetailResponse
import java.io.Serializable

class GetPromoMainOffersResponse : RetailResponse<BaseListResult<GetPromoMainOffersResponse.MainOffers>>() {

    data class MainOffers(
        val sectionId: Int = 0,
        val sectionTitle: String? = "",
        val offers: MutableList<PromoOffer> = mutableListOf()
    ) : Serializable {
        /**
         * An Offer with an optional promo code; the equals below takes the place of the generated
         * data-class one.
         */
        data class PromoOffer(
            val promoCode: String? = null
        ) : Offer() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                // Equal only when Offer state, promoPrice and promoCode all match, so a null
                // promoCode equals only null.
                if (!super.equals(other)) return false

                other as PromoOffer

                if (promoPrice != other.promoPrice) return false
                return promoCode == other.promoCode
            }

            // Only the inherited offer state takes part in the hash
            override fun hashCode(): Int {
                return super.hashCode()
            }
        }
    }

}

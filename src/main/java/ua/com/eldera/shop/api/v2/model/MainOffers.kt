/*
 * Groups promo offers under a section id and a nullable title. Each PromoOffer extends Offer with
 * a nullable promo code and its own equality.
 */
package ua.com.eldera.shop.api.v2.model

import ua.com.eldera.shop.model.dto.Offer
import java.io.Serializable

data class MainOffers(
        val sectionId: Int = 0,
        val sectionTitle: String? = "",
        val offers: List<PromoOffer> = arrayListOf()
) : Serializable {

    data class PromoOffer(
            val promoCode: String? = null
    ) : Offer() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // This is an exact class check, so a plain Offer never equals a PromoOffer even when
            // the base fields match.
            if (PromoOffer::class.java != other?.javaClass) return false
            if (!super.equals(other)) return false

            other as PromoOffer

            // promoPrice is not declared here and comes from Offer.
            if (promoPrice != other.promoPrice) return false
            if (promoCode != other.promoCode) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash comes only from Offer, so PromoOffers that differ only in promoCode share a
            // hash.
            return super.hashCode()
        }
    }
}

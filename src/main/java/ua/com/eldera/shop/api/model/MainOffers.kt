/*
 * Holds one titled section of promo offers, with id 0, an empty title and no offers as defaults,
 * and is Serializable along with its list.
 */
package ua.com.eldera.shop.api.model

import java.io.Serializable
import ua.com.eldera.shop.model.dto.Offer

data class MainOffers(
	val sectionId: Int = 0,
	val sectionTitle: String? = "",
	val offers: List<PromoOffer> = arrayListOf()
) : Serializable {
	data class PromoOffer(
		val promoCode: String? = null
	) : Offer() {

		// Equality also compares the promo fields; the hash stays the offer's own
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false
			if (!super.equals(other)) return false

			other as PromoOffer

			if (promoPrice != other.promoPrice) return false
			if (promoCode != other.promoCode) return false

			return true
		}

		/**
		 * Hashing only the base fields still lets equal objects hash alike, because equals
		 * requires base equality first.
		 */
		override fun hashCode(): Int {
			return super.hashCode()
		}
	}
}

package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Offer

/** The offers that the first app's lists loaded last, kept by their ids. */
object OffersManager {

    private val offers = HashMap<Int, Offer>()

    /** A later copy of an offer replaces the one kept. */
    @Synchronized
    fun saveOffers(offers: List<Offer>) {
        offers.associateByTo(this.offers) { it.id }
    }

    /** Forgets every offer kept. */
    @Synchronized
    fun reset() {
        offers.clear()
    }
}

/*
 * Predicate matching offers whose id equals the given offer's id.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.Offer

internal class OfferIdFilter(private val offer: Offer) : (Offer) -> Boolean {
    override fun invoke(it: Offer) = it.id == offer.id
}

/*
 * Predicate matching offers whose id appears in the given list.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.Offer

internal class OfferIdsFilter(private val offersIds: List<Int>) : (Offer) -> Boolean {
    override fun invoke(it: Offer) = it.id in offersIds
}

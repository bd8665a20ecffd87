/*
 * Predicate that matches any offer whose id equals the id of the offer captured at construction.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Offer

internal class RecentOfferFilter(private val offer: Offer) : (Offer) -> Boolean {

    override fun invoke(it: Offer): Boolean = it.id == offer.id

}

/*
 * Predicate that is true when an offer's id appears in the given id list, so an empty list matches
 * nothing.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Offer

internal class RemoveAllFromRecentFilter(private val offersIds: List<Int>) : (Offer) -> Boolean {

    override fun invoke(it: Offer): Boolean = offersIds.contains(it.id)

}

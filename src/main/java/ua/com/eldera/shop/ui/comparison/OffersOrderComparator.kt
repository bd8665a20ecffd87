/*
 * Sorts offers to follow the order of a given id list. Ids missing from the list compare as null,
 * which puts them first.
 */
package ua.com.eldera.shop.ui.comparison

import ua.com.eldera.shop.model.dto.Offer

class OffersOrderComparator(offersIds: List<Int>) : Comparator<Offer> {

    /**
     * When an id appears more than once, its last index wins.
     */
    private val positionById: Map<Int, Int> = offersIds.withIndex().associateBy({ it.value }, { it.index })

    override fun compare(o1: Offer, o2: Offer): Int =
        compareValues(positionById[o1.id], positionById[o2.id])
}

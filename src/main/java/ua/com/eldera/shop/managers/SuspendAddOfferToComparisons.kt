/*
 * Records the offer under its section's comparison list and persists the change with a
 * notification. Offers with a section id of zero or less are ignored.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Offer

internal suspend fun DataManager.suspendAddOfferToComparisons(offer: Offer) {
    if (offer.sectionId > 0) {
        comparisonOfferIds.add(offer.id)
        getComparisonOffersForSection(offer.sectionId).apply { add(offer.id) }
            .let { comparisonsOffersBySections.put(offer.sectionId, it) }
        storeComparisonsAndNotifyChange()
    }
}

package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Offer

internal suspend fun DataManager.suspendAddOfferToComparisons(offer: Offer) {
    // Offers without a positive section id are never added to comparisons.
    if (offer.sectionId > 0) {
        comparisonOfferIdsSet.add(offer.id)
        getComparisonOffersForSection(offer.sectionId).apply { add(offer.id) }
            .let { comparisonsOffersBySectionsMap.put(offer.sectionId, it) }
        suspendStoreComparisonsAndNotifyChange()
    }
}

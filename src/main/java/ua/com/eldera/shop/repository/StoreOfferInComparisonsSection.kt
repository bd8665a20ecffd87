/*
 * Records an offer for comparison, both in the overall set and under its section, then stores
 * comparisons; offers with sectionId zero or below are ignored.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.Offer

internal suspend fun DataManager.addOfferToComparisons(offer: Offer) = with(offer) {
    if (sectionId > 0) {
        comparisonsOfferIds.add(id)
        val list = getComparisonsOffersForSection(sectionId)
        list.add(id)
        comparisonsOffersMap.put(sectionId, list)
        storeComparisonsOf()
    }
}

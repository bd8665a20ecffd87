/*
 * Reports each advertised offer's first impression only once: offers with no token or a token
 * already recorded are skipped; otherwise the token is remembered, sent to analytics and sent to
 * the advert-view API.
 */
package ua.com.eldera.shop.screen.searchresults

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.notContains

internal suspend fun SearchResultsViewModel.onAdvertisedOfferShow(offer: Offer, position: Int) {
    val token = offer.token

    if (token == null || !sortHistory.notContains(token)) return

    sortHistory += token

    analyticsManager.trackAdvertisedOfferShow("SearchResults", position + 1, offer.id, offer.title, offer.sectionId)
    apiRepository.trackAdvertViews(listOf(token))
}

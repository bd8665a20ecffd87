/*
 * Reports each offer impression once per token. Offers without a token, or whose token is already
 * in pendingStringIds, are skipped. Otherwise the token is recorded, an analytics impression is
 * tracked under "Main" with the 1-based position, and the API is told the offer was shown.
 */
package ua.com.eldera.shop.screen.home

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.notContains

suspend fun HomeViewModel.markOfferShowed(offer: Offer, position: Int) {
    val token = offer.token
    if (token != null && pendingStringIds.notContains(token)) {
        // The token is recorded before the suspending call, so calls made while it runs are
        // skipped.
        pendingStringIds.add(token)

        analyticsManager.trackOfferImpression(
            "Main", position + 1, offer.id, offer.title, offer.sectionId
        )

        apiRepository.markOffersShown(listOf(token))
    }
}

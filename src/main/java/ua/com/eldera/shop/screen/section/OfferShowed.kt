/*
 * Reports each offer impression once per token. The token is recorded in sortNames, then an
 * analytics event is tracked and the token is sent to the API.
 */
package ua.com.eldera.shop.screen.section

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.notContains

suspend fun offerShowed(
    viewModel: SectionViewModel,
    offer: Offer,
    position: Int
) {
    offer.token?.let {
        // Null or empty tokens are skipped. Position is zero-based here and sent to analytics
        // one-based.
        if (it.isNotEmpty() && viewModel.sortNames.notContains(it)) {
            viewModel.sortNames.add(it)
            viewModel.analyticsManager.trackOfferShown("Catalog", position + 1, offer.id, offer.title, offer.sectionId)
            viewModel.apiRepository.sendOffersShown(listOf(it))
        }
    }
}

/*
 * Passes an advertised offer's click token to the advert click tracker.
 */
package ua.com.eldera.shop.screen.searchresults

internal suspend fun SearchResultsViewModel.sendAdvertisedOfferClick(token: String) {
    apiRepository.trackAdvertClick(token)
}

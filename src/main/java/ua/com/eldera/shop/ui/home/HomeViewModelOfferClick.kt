/*
 * Reports an advertised offer click, with an empty source if advertisedInfo is null.
 */
package ua.com.eldera.shop.ui.home

suspend fun HomeViewModel.advertisedOfferClick(token: String) {
    apiRepository.advertisedOfferClicked(token = token, source = advertisedInfo?.source ?: "")
}

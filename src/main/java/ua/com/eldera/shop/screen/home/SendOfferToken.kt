/*
 * Reports an offer token to the API repository as an offer click.
 */
package ua.com.eldera.shop.screen.home

suspend fun HomeViewModel.sendOfferToken(token: String) {
    apiRepository.sendOfferClick(token)
}

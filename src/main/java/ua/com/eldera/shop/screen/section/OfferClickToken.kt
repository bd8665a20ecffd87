/*
 * Forwards an offer click token to the API repository as given.
 */
package ua.com.eldera.shop.screen.section

suspend fun sendOfferClickToken(
    viewModel: SectionViewModel,
    token: String
) {
    viewModel.apiRepository.sendOfferClick(token)
}

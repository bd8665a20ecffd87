/*
 * Reports an advertised offer click with its token and the advertised source, or an empty source
 * when there is none.
 */
package ua.com.eldera.shop.ui.section

suspend fun SectionViewModel.sendAdvertisedOfferClick(token: String) {
    apiRepository.advertisedOfferClicked(token, advertisedInfo?.source ?: "")
}

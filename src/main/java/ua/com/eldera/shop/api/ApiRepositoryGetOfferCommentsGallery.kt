/*
 * Fetches one offer's comment gallery by offer_id, in pages of 36, with offset passed to withPage
 * as the page value.
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getOfferCommentsGallery(offerId: Int, offset: Int) =
    apiService.getOfferCommentsGallery(ApiRepository.ParamsBuilder().withParam("offer_id", offerId).withPage(offset).withPerPage(36).build())

/*
 * Fetches the services tied to one offer, sending its id as "offer_id".
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getServicesByOffer(offerId: Int) =
    apiService.getServicesByOffer(ApiRepository.ParamsBuilder().withParam("offer_id", offerId).build())

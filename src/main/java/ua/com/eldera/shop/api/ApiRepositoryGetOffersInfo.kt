/*
 * Fetches info for several offers, sending the whole id list as "offers_ids".
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getOffersInfo(offersIds: List<Int>) =
    apiService.getOffersInfo(ApiRepository.ParamsBuilder().withParam("offers_ids", offersIds).build())
